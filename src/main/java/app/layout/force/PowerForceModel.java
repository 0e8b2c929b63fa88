/*
 * Repulsive force model that adds to the buffer a push away from every other unpinned node, with a
 * strength that falls with a power of the gap between their balls. Nodes nested within each
 * other's group ancestry exert no force on each other.
 */
package app.layout.force;

import app.graph.Node;
import app.graph.NodeCursor;

/**
 * A configurable force model using a power function.
 */
final class PowerForceModel implements ForceModel {
  /**
   * Falloff exponent; 1 and 2 have direct formulas, and any other value goes through
   * MathUtil.power.
   */
  private int exponent = 2;
  
  public int getExponent() {
    return exponent;
  }

  public void setExponent(int exponent) {
    this.exponent = exponent;
  }

  public Point3D computeForce(NodeData node, 
      LayoutContext g, MutableVector into)
  {
    Node v = node.getNode();
    Point3D p = node.getPosition();
    LayoutGraph graph = g
      .getGraph();
    double ballSize = node.getRadius();
    NodeCursor n = graph.getGraph()
      .nodes();
    while (n.ok()) {
      Node w = n.node();
      // don't apply force to self
      if (w != v) {
        NodeData data = graph.getNodeData(w);
        // don't apply any force from pinned nodes
        if (!data.isPinned()) {
          boolean nested = false;
          // A group node ignores its own descendants, which are found by walking w's parent chain
          // up to the root.
          if (node.isGroup()) {
            // drop force if w lies inside our group
            for (NodeData upper1 = data.getParent(); upper1 != null; upper1 = upper1.getParent()) {
              if (upper1 == node) {
                nested = true;
                break;
              }
            }
          }
          // In the same way, the node ignores any group it is nested in.
          if (!nested && data.isGroup()) {
            // drop force if we lie inside the group of w
            for (NodeData upper2 = node.getParent(); upper2 != null; upper2 = upper2.getParent()) {
              if (upper2 == data) {
                nested = true;
                break;
              }
            }
          }
          if (!nested) {
            Point3D p2 = data.getPosition();
            double dx = p.getX() - p2.getX();
            double dy = p.getY() - p2.getY();
            double dz = p.getZ() - p2.getZ();
            double ll = Math.sqrt(dx * dx + dy * dy + 
                dz * dz);
            // Coincident nodes are skipped because their direction has no length; the gap is
            // floored at EPSILON so that overlapping balls give a large but finite force.
            if (ll != 0) {
              // adjust to close vicinity of nodes (ball size)
              double dist = Math.max(ll - (ballSize + data
                  .getRadius()), EPSILON);
              // forceFactor ends up as (length/dist)^exponent divided by ll, so the added vector
              // has magnitude (length/dist)^exponent; for example, length 10, gap 5 and exponent 2
              // give 4.
              double forceFactor = g.getLength();
              switch (exponent) {
                case 1:
                  forceFactor /= dist * ll;
                break;
                case 2:
                  forceFactor *= forceFactor;
                  forceFactor /= dist * dist * ll;
                break;
                default:
                  forceFactor = MathUtil.power(forceFactor / dist,
                      exponent) / ll;
              }
              into.add(forceFactor * dx, forceFactor * dy, 
                  forceFactor * dz);
            }
          }
        }
      }
      n.next();
    }
    return into;
  }
}
