package app.layout;

/**
 * The settings of a self-contained layouter, given by {@link AbstractLayout#getSettings()}. A
 * layouter configures them in its constructor for the algorithm that runs its layout.
 */
public class LayoutSettings {
  private int repeatCount = 1;

  /** Sets how often the layout algorithm repeats its improving steps. */
  public void setRepeatCount(int repeatCount) {
    this.repeatCount = repeatCount;
  }
}
