/*
 * Bundles the listeners and force models of a layout step with the grouping flags and selection
 * they share. Listeners and the spring force are built with a reference to this instance, and
 * CleanupListener disposes and clears the flags field.
 */
package app.layout.force;

import app.graph.NodeList;
import layout.grouping.LayoutFlags;

/**
 * Shared state for layout step.
 */
final class LayoutHandlers {
  LayoutListener layoutListener =
    new GroupSizeListener(this);
  LayoutListener resetListener =
    new CleanupListener(this);
  ForceModel forceModel =
    new SpringForce(this);
  ForceModel defaultForce =
    new PowerForceModel();
  LayoutFlags graph;
  NodeList selection;
  
  public LayoutHandlers() {
  }
  
  public LayoutListener getLayoutListener() {
    return layoutListener;
  }
  
  public LayoutListener getResetListener() {
    return resetListener;
  }
  
  public ForceModel getDefaultForce() {
    return defaultForce;
  }
  
  public ForceModel getForceModel() {
    return forceModel;
  }
  
  /**
   * Returns a new listener on each call, unlike getResetListener, which always returns the one
   * created with this instance.
   */
  public LayoutListener createCleanupListener() {
    return new CleanupListener(this);
  }
}
