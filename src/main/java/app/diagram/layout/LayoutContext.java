/*
 * Bundles two label switches, fixed at construction, with a mutable set of flagged nodes that
 * package code reaches through a static accessor.
 */
package app.diagram.layout;

import java.util.HashSet;
import java.util.Set;

/**
 * The label settings of a layout run as the pieces of this package read them: whether node and
 * edge labels count, and the nodes whose label boxes are held relative to the node center.
 */
public class LayoutContext {
  private final boolean nodeLabelEnabled;
  private final boolean edgeLabelEnabled;
  private final Set flaggedNodes = new HashSet();

  /** Creates a context that counts node labels and edge labels as given. */
  public LayoutContext(boolean nodeLabelEnabled, boolean edgeLabelEnabled) {
    this.nodeLabelEnabled = nodeLabelEnabled;
    this.edgeLabelEnabled = edgeLabelEnabled;
  }

  /** Tells whether node labels count. */
  public boolean isNodeLabelEnabled() {
    return nodeLabelEnabled;
  }

  /** Tells whether edge labels count. */
  public boolean isEdgeLabelEnabled() {
    return edgeLabelEnabled;
  }

  /** Returns the nodes whose label boxes are held relative to the node center. */
  static Set getFlaggedNodes(LayoutContext context) {
    // The live set is returned, not a copy, so whatever a caller adds or removes is seen by every
    // later reader of this context.
    return context.flaggedNodes;
  }
}
