package app.layout;

/**
 * The settings of a self-contained layouter, given by {@link AbstractLayout#getSettings()}. A
 * layouter configures them in its constructor for the algorithm that runs its layout.
 */
public class LayoutSettings {
  /**
   * Sets how often the layout algorithm repeats its improving steps. No layout algorithm of the
   * library reads a repeat count, so the value is not kept.
   */
  public void setRepeatCount(int repeatCount) {
  }
}
