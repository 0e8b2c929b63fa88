package app.layout.layered;

import java.util.Comparator;
import app.layout.LayoutGraph;
import app.layout.LayoutInfo;
import app.geom.Point;
import app.graph.Edge;
import app.util.Comparisons;

/**
  * <p>Comparator for edge ranking by the layout data of the source node
  *  and the source point of the edge.</p>
  */
final class PriorityComparator implements Comparator {
  private final LayoutData data;
  private final LayoutGraph graph;
  private final Layers layers;

  /**
    * <p>Constructs a priority comparator instance.</p>
    */
  public PriorityComparator(LayoutGraph graph, Layers layers,
                            LayoutData data) {
    this.graph = graph;
    this.data = data;
    this.layers = layers;
  }
  
  /**
   * Example: with a free constraint, depth 3 and x 250, the weight is 3.025. With side 8, depth 3
   * and y 500, it is 3 - 0.3 + 0.05 = 2.75.
   */
  final float weight(Edge edge) {
    LayoutInfo constraint = data.getEdgeData(edge).getLeadingInfo();
    Point point = graph.getSourcePoint(edge);
    float offset;
    if (constraint == null || constraint.isAtAnySide()) {
      offset = (float) (point.x / 10000.0);
    } else switch(constraint.getSide()) {
      case 8:
        offset = -0.3f + (float)(point.y/10000.0);
        break;
      case 4:
        offset = 0.3f - (float) (point.y / 10000.0);
        break;
      default: 
        offset = (float)(point.x/10000.0);
    }
    return data.getNodeData(edge.source()).getDepth() + offset;
  }

  /**
    * <p>Compares two edges; edges of node kinds <code>12</code> and
    *  <code>13</code> are ordered first, the rest by weight.</p>
    */
  public int compare(Object first, Object second) {
    Edge firstEdge = (Edge)first;
    Edge secondEdge = (Edge)second;
    // Only the first edge's target kind is checked. For kind 12, edges whose source has kind 12
    // sort first; for kind 13 they sort last. Otherwise the edges are compared by weight.
    byte kind = data.getNodeData(firstEdge.target()).getKind();
    if (kind == 12 ||
        kind == 13) {
      boolean head = kind == 
                     12;
      IncrementalContext firstContext = data.getNodeData(firstEdge.source());
      IncrementalContext secondContext = data.getNodeData(secondEdge.source());
      if (kind == firstContext.getKind() && kind != secondContext.getKind()) {
        return head ? -1 : 1;
      }
      if (kind != firstContext.getKind() && kind == secondContext.getKind()) {
        return head ? 1 : -1;
      }
    }
    return Comparisons.compare(weight(firstEdge), weight(secondEdge));
  }
}
