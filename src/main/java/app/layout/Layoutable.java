package app.layout;

/**
 * An object that can create a layout result.
 */
public interface Layoutable extends Hypothetical {

  /**
   * @return a layout result for this object
   */
  public LayoutResult createLayout();
}
