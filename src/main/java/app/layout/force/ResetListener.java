/*
 * Listener that disposes the grouping flags stored in its LayoutState and sets them to null
 * through the static accessors, so a repeated apply does nothing.
 */
package app.layout.force;

/**
 * Disposes the grouping information held by the layout state.
 */
class ResetListener implements LayoutListener {
  private final LayoutState layoutState;
  
  ResetListener(LayoutState outer) {
    this.layoutState = outer;
  }

  public void apply(LayoutContext g,
      LayoutResult results)
  {
    if (LayoutState.getLayoutGraph(layoutState) != null) {
      LayoutState.getLayoutGraph(layoutState).dispose();
      LayoutState.setLayoutGraph(layoutState, null);
    }
  }
}
