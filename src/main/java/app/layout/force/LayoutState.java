/*
 * Holds the state of a layout step in private fields: listeners and a force model built with a
 * reference to this instance, settings, grouping flags and a selection. The flags and the
 * selection are reached only through static accessors that take the state as an argument, and
 * ResetListener uses these accessors to dispose and clear the flags.
 */
package app.layout.force;

import app.graph.NodeList;
import layout.grouping.LayoutFlags;

/**
 * Shared state for layout step.
 */
final class LayoutState {
  private LayoutListener layoutListener =
    new StateLayoutListener(this);
  private LayoutListener resetListener =
    new StateResetListener(this);
  private ForceModel forceModel =
    new StateForceModel(this);
  private LayoutSettings settings =
    new LayoutSettings();
  private LayoutFlags layoutGraph;
  private NodeList selection;

  public LayoutState() {
  }
  
  public LayoutListener getLayoutListener() {
    return layoutListener;
  }
  
  public LayoutListener getResetListener() {
    return resetListener;
  }
  
  public ForceModel getForceModel() {
    return forceModel;
  }
  
  public LayoutSettings getSettings() {
    return settings;
  }
  
  public LayoutListener createResetListener() {
    return new ResetListener(this);
  }
  
  static LayoutFlags getLayoutGraph(LayoutState s) {
    return s.layoutGraph;
  }
  
  /**
   * Returns the value it stored, so a call can be used inline.
   */
  static LayoutFlags setLayoutGraph(LayoutState s, LayoutFlags layoutGraph) {
    s.layoutGraph = layoutGraph;
    return layoutGraph;
  }
  
  static NodeList getSelection(LayoutState s) {
    return s.selection;
  }
  
  static NodeList setSelection(LayoutState s, NodeList selection) {
    s.selection = selection;
    return selection;
  }
}
