/*
 * Gives node painters their colours from the realizer: paint runs paintNode in full detail, and
 * getNodePaint chains isActive and getFillColor so that a selected node gets a darker fill.
 */
package app.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * Base of node painters. A selected node is active: it is filled a shade darker.
 */
abstract class AbstractNodeRealizer {
  /** Paints the node. */
  public void paint(RealizedNode node, Graphics2D g) {
    // paint never asks for the sketchy rendering; only a direct call of paintNode can.
    paintNode(node, g, false);
  }

  /** Paints the node; sketchy asks for a fast, plain rendering. */
  protected abstract void paintNode(RealizedNode node, Graphics2D g, boolean sketchy);

  /** Tells whether the node is painted as active, which is while it is selected. */
  protected boolean isActive(RealizedNode node, Graphics2D g) {
    return node.isSelected();
  }

  /** Returns the fill color of the node, a shade darker when active; null for no fill. */
  protected Color getFillColor(RealizedNode node, boolean active) {
    final Color fill = node.getFillColor();
    return active && fill != null ? fill.darker() : fill;
  }

  /** Returns the outline color of the node; null for no outline. */
  protected Color getOutlineColor(RealizedNode node, boolean active) {
    // The active flag is ignored, so the outline stays the same when the node is selected.
    return node.getLineColor();
  }

  /** Returns the paint that fills the node: its fill color. */
  protected Paint getNodePaint(RealizedNode node, Graphics2D g) {
    return getFillColor(node, isActive(node, g));
  }
}
