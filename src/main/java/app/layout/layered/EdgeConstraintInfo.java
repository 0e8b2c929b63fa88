package app.layout.layered;

import app.layout.LayoutInfo;

/**
 * The port constraint that an edge of a layered graph keeps.
 */
interface EdgeConstraintInfo {
  /** Returns the port constraint. */
  LayoutInfo getPortConstraint();
}
