package app.layout.layered;

import java.util.Arrays;
import app.layout.LayoutGraph;
import app.layout.LayoutInfo;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor2;
import app.graph.Node;
import app.util.GraphFactory;

/**
  * <p>Edge spacing constraint. The class collects the interval constraints
  *  for a specific anchor node and provides an API for constraint
  *  checking.</p>
  */
class EdgeIntervals {
  private double[] lowerBounds;
  private double[] upperBounds;
  private final Node node;
  private final double spacing;
  private final CostMap segmentMap;
  
  /**
   * Collects the x coordinates of upper and lower attachment points at node, and records a
   * NodeSpan for each qualifying edge.
   */
  EdgeIntervals(Node node, LayoutData data, LayoutGraph graph,double spacing) {
    this.node = node;
    this.spacing = spacing;
    this.segmentMap = GraphFactory.createEdgeMap();
    IncrementalContext context = data.getNodeData(node);
    // The arrays are sized on the assumption that the edge set adds no more entries than
    // getPortCount.
    double[] upper = new double[node.outDegree() + context.getPortCount()];
    int upperCount = 0;
    for(EdgeCursor cursor = node.outEdges();
        cursor.ok(); cursor.next()) {
      Edge edge = cursor.edge();
      // Only out edges whose source constraint is compatible with 2 count as upper. Only in edges
      // compatible with 1 count as lower.
      if (LabelPlacement.isCompatible(data.getEdgeData(edge).getLeadingInfo(),
                                      (byte)2)) {
        double coordinate = graph.getSourcePoint(edge).getX();
        segmentMap.set(edge, new NodeSpan(node, false, coordinate));
        upper[upperCount++] = coordinate;
      }
    }
    double[] lower = new double[node.inDegree() + context.getPortCount()];
    int lowerCount = 0;
    for(EdgeCursor cursor = node.inEdges();
        cursor.ok(); cursor.next()) {
      Edge edge = cursor.edge();
      if (LabelPlacement.isCompatible(data.getEdgeData(edge).getTrailingInfo(),
                                      (byte)1)) {
        double coordinate = graph.getTargetPoint(edge).getX();
        segmentMap.set(edge, new NodeSpan(node, true, coordinate));
        lower[lowerCount++] = coordinate;
      }
    }
    for(NodeCursor2 cell = context.getEdgeSet();
        cell != null; cell = cell.next()) {
      Edge edge = (Edge)cell.getInfo();
      EdgeInfo info = data.getEdgeData(edge);
      boolean atSource = edge.source() == node;
      // Edge set entries that do not touch this node, and entries without a constraint, add no
      // bound.
      if (!atSource && edge.target() != node) continue;
      LayoutInfo constraint = atSource ? info.getLeadingInfo() : info.getTrailingInfo();
      if (constraint == null)
        continue;
      double coordinate = (atSource) ? graph.getSourcePoint(edge).getX() :
                               graph.getTargetPoint(edge).getX();
      if (constraint.isAtNorth()) {
        // An edge already recorded by the loops above is overwritten in segmentMap and adds a
        // second coordinate.
        segmentMap.set(edge, new NodeSpan(node, false, coordinate));
        upper[upperCount++] = coordinate;
      } else if (constraint.isAtSouth()) {
        segmentMap.set(edge, new NodeSpan(node, true, coordinate));
        lower[lowerCount++] = coordinate;
      }
    }
    upperBounds = new double[upperCount];
    System.arraycopy(upper, 0, upperBounds, 0, upperCount);
    lowerBounds = new double[lowerCount];
    System.arraycopy(lower, 0, lowerBounds, 0, lowerCount);
    // Sorted so that overlaps can use binary search.
    Arrays.sort(upperBounds);
    Arrays.sort(lowerBounds);
  }
  
  /**
    * <p>Checks whether the specified label conflicts with a 
    *  spacing bound maintained by this object.</p>
    *  
    * @param placement the label placement to check for conflicts.
    * 
    * @return <code>true</code>, if the label placement conflicts
    *  with a constraint, set up by this object, <code>false</code> 
    *  otherwise.
    */
  public boolean overlaps(LabelPlacement placement) {
    NodeSpan span = placement.getLabel();
    double[] bounds = span.isFlag() ? getLowerBounds() :
                                 getUpperBounds();
    int index = Arrays.binarySearch(bounds, span.getValue());
    // A coordinate that is not itself a bound is always reported as overlapping.
    if (index < 0) return true;
    // Example: with bounds {0,10,20}, spacing 4, coordinate 10, space before 5 and space after 7,
    // 0+4 > 5 is false, but 20-4 < 17 is true, so this returns true.
    return (index > 0) &&
            (bounds[index - 1] + 
            spacing > span.getValue() - placement.getLeftOffset()) ||
            (index + 1 < bounds.length && 
            bounds[index + 1] - 
            spacing < span.getValue() + placement.getRightOffset());
  }
  
  /**
    * <p>Gets the segment associated with a specific edge.</p>
    */
  public NodeSpan getSegment(Edge edge) {
    return (NodeSpan)segmentMap.get(edge);
  }
  
  /**
    * Gets the sorted coordinates of the upper segments.
    */
  public double[] getUpperBounds() {
    // This returns the internal array. Reordering it would break the binary search in overlaps.
    return upperBounds;
  }
  
  /**
    * <p>Gets the node for which the interval object collects the 
    *  spacing constraints.</p>
    */
  public Node getNode() {
    return node;
  }
  
  /**
    * Gets the sorted coordinates of the lower segments.
    */
  public double[] getLowerBounds() {
    return lowerBounds;
  }
}
