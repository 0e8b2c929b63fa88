/*
 * Runs after each iteration of a force layouter and, when a ratio is set, rescales the node
 * offsets from the drawing's center towards that ratio. The setters only choose between a ratio
 * and no ratio: every cage setter clears the ratio and ignores its coordinates. apply gathers all
 * new offsets in one pass and moves the unpinned nodes in a second.
 */
package app.layout.compact;

import app.graph.Node;
import app.layout.force.ForceVector;
import app.layout.force.LayoutContext;
import app.layout.force.LayoutListener;
import app.layout.force.LayoutResult;
import app.layout.force.NodeData;
import app.layout.force.Point3D;
import app.layout.force.StepSizer;

/**
 * The shape that an output restriction asks of the drawing of a force layouter, run as one of the
 * layouter's final stages. An aspect ratio is worked towards after each iteration: the
 * {@link StepSizer} for the ratio gives each node's new offset from the center of the drawing, x
 * stretched and y shrunk by the same factor, and the nodes that are not pinned move there. A cage
 * is kept by the stages of its restriction, which hold its shape; a cage asks for no ratio.
 */
final class PipelineAdapter implements LayoutListener {
  /** The ratio of width to height that the drawing is brought to, or 0 for none. */
  private double ratio;

  void setRatio(double ratio) {
    this.ratio = ratio;
  }

  void setCircle(double x, double y, double radius) {
    clear();
  }

  void setEllipse(double x, double y, double w, double h) {
    clear();
  }

  void setBounds(double x, double y, double w, double h) {
    clear();
  }

  /** Asks for no shape. */
  void clear() {
    ratio = 0;
  }

  public void apply(LayoutContext context, LayoutResult result) {
    // A zero or negative ratio means no shape was asked for, so every node keeps its position.
    if (ratio <= 0) {
      return;
    }
    final StepSizer sizer = new StepSizer(ratio);
    final Node[] nodes = result.getGraph().getNodeArray();
    final Point3D center = result.getPosition();
    // Offsets are stored in pairs, x at 2i and y at 2i+1. All of them are taken before any node is
    // moved, so no offset is computed after a move made in this pass.
    final double[] offsets = new double[2 * nodes.length];
    final ForceVector offset = new ForceVector(0, 0, 0);
    for (int i = 0; i < nodes.length; i++) {
      // the offset stays as it is where the sizer finds no factor
      final NodeData data = result.getNodeData(nodes[i]);
      data.getPosition().subtract(center, offset);
      sizer.computeForce(data, context, offset);
      offsets[2 * i] = offset.getX();
      offsets[2 * i + 1] = offset.getY();
    }
    for (int i = 0; i < nodes.length; i++) {
      if (!result.getNodeData(nodes[i]).isPinned()) {
        result.getNodeLayout(nodes[i]).setX(center.getX() + offsets[2 * i]);
        result.getNodeLayout(nodes[i]).setY(center.getY() + offsets[2 * i + 1]);
      }
    }
  }
}
