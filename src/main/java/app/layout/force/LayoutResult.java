package app.layout.force;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.util.Mapping;
import java.util.HashMap;
import java.util.Map;

/**
 * The node and edge data of one force layout run. It is created from the node boxes of a graph,
 * lets the stages read and move the nodes, and writes the node centers back at the end. While it
 * lives, the graph maps each node to its data under {@link StagedLayouter#LAYOUT_DATA_KEY}.
 */
public class LayoutResult implements LayoutGraph {
  private final app.layout.LayoutGraph graph;
  private final Map nodeData = new HashMap();
  private final Map edgeData = new HashMap();
  private final Map nodeLayouts = new HashMap();
  private final Map edgeLayouts = new HashMap();
  private double averageForce = 1;
  private double movingRatio = 1;
  private int nodeCount = -1;

  /** Creates the data of the nodes and edges of the graph. */
  public LayoutResult(app.layout.LayoutGraph graph) {
    this.graph = graph;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node n = nc.node();
      final NodeData data = new NodeData(n, graph.getCenterX(n), graph.getCenterY(n),
          graph.getWidth(n), graph.getHeight(n));
      nodeData.put(n, data);
      nodeLayouts.put(n, new NodeLayout(data));
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      edgeData.put(ec.edge(), new EdgeData(0));
      edgeLayouts.put(ec.edge(), new EdgeLayout());
    }
    graph.addDataProvider(StagedLayouter.LAYOUT_DATA_KEY, new Mapping() {
      public Object get(Object node) {
        return nodeData.get(node);
      }
    });
  }

  /** Returns the graph being laid out. */
  public app.layout.LayoutGraph getGraph() {
    return graph;
  }

  public NodeData getNodeData(Node node) {
    return (NodeData) nodeData.get(node);
  }

  public EdgeData getEdgeData(Edge edge) {
    return (EdgeData) edgeData.get(edge);
  }

  /** Returns the placement of the node, through which stages move it. */
  public NodeLayout getNodeLayout(Node node) {
    return (NodeLayout) nodeLayouts.get(node);
  }

  /** Returns the settings of the edge, through which stages set its length. */
  public EdgeLayout getEdgeLayout(Edge edge) {
    return (EdgeLayout) edgeLayouts.get(edge);
  }

  /** Returns the number of nodes that the layout moves: all, unless a stage set another count. */
  public int getNodeCount() {
    return nodeCount < 0 ? nodeData.size() : nodeCount;
  }

  /** Sets the number of nodes that the layout moves. */
  public void setNodeCount(int nodeCount) {
    this.nodeCount = nodeCount;
  }

  public int getEdgeCount() {
    return edgeData.size();
  }

  /** Returns the smallest x of the node boxes. */
  public double getX() {
    double min = Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final NodeData d = getNodeData(nc.node());
      min = Math.min(min, d.getX() - d.getWidth() / 2);
    }
    return min;
  }

  /** Returns the smallest y of the node boxes. */
  public double getY() {
    double min = Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final NodeData d = getNodeData(nc.node());
      min = Math.min(min, d.getY() - d.getHeight() / 2);
    }
    return min;
  }

  /** Returns the smallest z of the node centers. */
  public double getZ() {
    double min = Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      min = Math.min(min, getNodeData(nc.node()).getZ());
    }
    return min;
  }

  /** Returns the width of the box around the node boxes. */
  public double getWidth() {
    double max = -Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final NodeData d = getNodeData(nc.node());
      max = Math.max(max, d.getX() + d.getWidth() / 2);
    }
    return max - getX();
  }

  /** Returns the height of the box around the node boxes. */
  public double getHeight() {
    double max = -Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final NodeData d = getNodeData(nc.node());
      max = Math.max(max, d.getY() + d.getHeight() / 2);
    }
    return max - getY();
  }

  /** Returns the extent of the node centers along z. */
  public double getDepth() {
    double max = -Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      max = Math.max(max, getNodeData(nc.node()).getZ());
    }
    return max - getZ();
  }

  /** Returns half the diagonal of the box around the node boxes. */
  public double getRadius() {
    final double w = getWidth();
    final double h = getHeight();
    final double d = getDepth();
    return 0.5 * Math.sqrt(w * w + h * h + d * d);
  }

  /** Returns the sum of the node weights. */
  public double getWeight() {
    double sum = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      sum += getNodeData(nc.node()).getWeight();
    }
    return sum;
  }

  /** Returns the center of the box around the node boxes. */
  public Point3D getPosition() {
    return new ForceVector(getX() + getWidth() / 2, getY() + getHeight() / 2,
        getZ() + getDepth() / 2);
  }

  public double getAverageForce() {
    return averageForce;
  }

  public double getMovingRatio() {
    return movingRatio;
  }

  /** Records the measures of the last iteration. */
  void setMotion(double averageForce, double movingRatio) {
    this.averageForce = averageForce;
    this.movingRatio = movingRatio;
  }

  /**
   * Ends the run: the graph no longer maps its nodes to their data, nor to the cool-down factors
   * of the run, which the cool-down has disposed.
   */
  public void finish() {
    graph.removeDataProvider(StagedLayouter.LAYOUT_DATA_KEY);
    graph.removeDataProvider(CoolDown.DP_KEY_COOL_DOWN_FACTOR);
  }

  /** Moves each node of the graph that has data to the center computed for it. */
  public void writeBack(app.layout.LayoutGraph target) {
    for (NodeCursor nc = target.nodes(); nc.ok(); nc.next()) {
      final NodeData d = getNodeData(nc.node());
      if (d != null) {
        target.setCenter(nc.node(), d.getX(), d.getY());
      }
    }
  }
}
