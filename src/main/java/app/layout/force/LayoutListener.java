package app.layout.force;

/**
 * Callback that receives the layout context and the layout result.
 */
public interface LayoutListener {
  /**
   * Called with the current context and the result of a layout step.
   */
  void apply(LayoutContext current, LayoutResult result);
}
