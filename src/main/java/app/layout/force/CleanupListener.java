/*
 * Listener that disposes the grouping flags held in the shared LayoutHandlers and clears the
 * field, so a repeated apply does nothing.
 */
package app.layout.force;

/**
 * Disposes the grouping information held by the handlers.
 */
class CleanupListener implements LayoutListener {
  private final LayoutHandlers layoutHandlers;

  CleanupListener(LayoutHandlers outer) {
    this.layoutHandlers = outer;
  }

  public void apply(LayoutContext g,
      LayoutResult results)
  {
    if (layoutHandlers.graph != null) {
      layoutHandlers.graph.dispose();
      layoutHandlers.graph = null;
    }
  }
}
