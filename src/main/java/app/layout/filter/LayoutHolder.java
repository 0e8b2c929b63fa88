/*
 * Keeps the view of a layout module's graph for its RefreshTask, read through the static getView.
 */
package app.layout.filter;

import app.view.GraphView;

/**
 * Owner of the {@link RefreshTask} of a layout module: it holds the view that shows the module's
 * graph.
 */
class LayoutHolder {
  private final GraphView view;

  LayoutHolder(GraphView view) {
    this.view = view;
  }

  /** Returns the view of the holder. */
  static GraphView getView(LayoutHolder holder) {
    return holder.view;
  }
}
