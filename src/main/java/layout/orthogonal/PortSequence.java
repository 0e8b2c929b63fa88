package layout.orthogonal;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.PointList;
import app.layout.LayoutGraph;

/**
 * This class realizes an ordered list of EdgeLists of all edges connected to a
 * given node. The edges in each EdgeList connect to the corresponding side
 * of the node.
 * Internally, an array sequence with four entries implements the sequence.
 * The array contains a permutation of the indices 0,1,2,3 of the sides
 * of the node.
 * The method currentEdges returns
 * the current edge list, the method advance() advances to the next
 * edge list in sequence, and reset() sets back to the first list in sequence.
 */
class PortSequence {
  private Node node;
  private LayoutGraph graph;
  private EdgeList[] edgeLists;
  private int[] sequence;
  private int currentIndex;
  private final LayoutContext context;

  /**
   * Constructs a new instance for the given node. If edgesToBeRouted is not
   * null, only the side lists containing at least one of its edges are kept.
   */
  public PortSequence(final LayoutContext context, final Node n,
      final DataMap edgesToBeRouted) {
    this.context = context;
    edgeLists = new EdgeList[4];
    sequence = new int[4];
    currentIndex = 0;
    for (int i = 0; i < 4; ++i) {
      edgeLists[i] = new EdgeList();
    }

    node = n;
    graph = (LayoutGraph) node.getGraph();
    if (edgesToBeRouted != null) {
      assignEdges(edgesToBeRouted);
    } else {
      assignAllEdges();
    }
    computeSequence();
  }

  /**
   * Assigns the edges that are not flagged in the context's edge map to the
   * lists of their sides, then clears every side list that contains no edge
   * of edgesToBeRouted.
   */
  private void assignEdges(final DataMap edgesToBeRouted) {
    // Set for a side once any edge assigned to it is also marked in edgesToBeRouted; sides left
    // false are emptied after the loop.
    final boolean[] nonEmptyLists = {
        false, false, false, false };
    boolean free;
    boolean onTopSide;
    EdgeCursor ec = node.edges();
    Point pp1;
    Point pp2;
    while (ec.ok()) {
      final Edge e = ec.edge();
      // Only edges whose flag in the context's edge map is false get a side; the rest are skipped
      // entirely.
      free = LayoutContext.getEdgeFlags(context).getBool(e);
      if (!free)
      {
        // The two points next to this node are used: the first two of the path at the source, the
        // last two at the target. Paths need at least two points.
        onTopSide = (node == e.source());
        final PointList pl = graph.getPointList(e);
        final int size = pl.size();
        if (onTopSide) {
          pp1 = (Point) pl.get(0);
          pp2 = (Point) pl.get(1);
        } else {
          pp1 = (Point) pl.get(size - 1);
          pp2 = (Point) pl.get(size - 2);
        }
        final int index = sideOf(pp1, pp2);
        // -9 marks a diagonal end segment; such an edge goes into no list.
        if (index != -9) {
          edgeLists[index].add(e);
          if (edgesToBeRouted.getBool(e)) {
            nonEmptyLists[index] = true;
          }
        }
      }
      ec.next();
    }
    // Sides holding no edge to be routed count as empty, so computeSequence treats them as size 0.
    for (int i = 0; i < 4; ++i) {
      if (!nonEmptyLists[i]) {
        edgeLists[i].clear();
      }
    }
  }

  /**
   * Assigns all edges at the node to the lists of the sides they connect to.
   */
  private void assignAllEdges() {
    boolean onTopSide;
    EdgeCursor ec = node.edges();
    Point pp1;
    Point pp2;
    while (ec.ok()) {
      final Edge e = ec.edge();
      onTopSide = (node == e.source());
      final PointList pl = graph.getPointList(e);
      final int size = pl.size();
      if (onTopSide) {
        pp1 = (Point) pl.get(0);
        pp2 = (Point) pl.get(1);
      } else {
        pp1 = (Point) pl.get(size - 1);
        pp2 = (Point) pl.get(size - 2);
      }
      final int index = sideOf(pp1, pp2);
      if (index != -9) {
        edgeLists[index].add(e);
      }
      ec.next();
    }
  }

  /**
   * Returns <tt>0</tt> if the path given by the two consecutive
   * points p1 and p2 is vertical and p2 is not below the node's center;
   * returns <tt>1</tt> if it is vertical and p2 is below the center;
   * returns <tt>2</tt> if it is horizontal and p2 is not right of the center;
   * returns <tt>3</tt> if it is horizontal and p2 is right of the center.
   * Otherwise -9 is returned, which means that the path cannot be routed
   * at the node according to the current algorithm.
   */
  private int sideOf(final Point p1, final Point p2) {
    int side;
    // A 0.01 tolerance counts the segment as vertical. Here x holds the node's center y, not an x
    // value.
    if (Math.abs(p1.x - p2.x) < 0.01) {
      final double x = graph.getY(node) + graph.getHeight(node) / 2.0;
      side = (p2.y <= x) ? 0 : 1;
      return side;
    }
    if (Math.abs(p1.y - p2.y) < 0.01) {
      // Here y holds the node's center x.
      final double y = graph.getX(node) + graph.getWidth(node) / 2.0;
      side = (p2.x <= y) ? 2 : 3;
      return side;
    }

    return -9;
  }

  /**
   * Constructs an ordered list of four edge lists. sequence[0] is the maximal
   * edge list, sequence[3] is the minimal edge list, sequence[1] is the
   * larger and sequence[2] the smaller of the other two edge lists.
   */
  private void computeSequence() {
    // Max uses a strict comparison and min uses <=, so ties pick the lowest index for max and the
    // highest for min. The two can only coincide when all sizes are equal, and then max is 0 and
    // min is 3, so they always differ and exactly two sides remain.
    int maxEdgeCount = Integer.MIN_VALUE;
    int maxIndex = -1;
    int minEdgeCount = Integer.MAX_VALUE;
    int minIndex = -1;
    for (int i = 0; i < 4; ++i) {
      if (edgeLists[i].size() > maxEdgeCount) {
        maxEdgeCount = edgeLists[i].size();
        maxIndex = i;
      }
      if (edgeLists[i].size() <= minEdgeCount) {
        minEdgeCount = edgeLists[i].size();
        minIndex = i;
      }
    }
    sequence[0] = maxIndex;
    sequence[3] = minIndex;
    int[] otherIndices = {
        0, 0 };
    int count1 = 0;
    int count2 = 0;
    // Leaves the larger remaining index in otherIndices[0]. Example: max 0, min 3 gives {2, 1}.
    for (int i = 0; i < 4; ++i) {
      if (i != minIndex && i != maxIndex) {
        otherIndices[1] = otherIndices[0];
        otherIndices[0] = i;
      }
    }
    count1 = edgeLists[otherIndices[0]].size();
    count2 = edgeLists[otherIndices[1]].size();
    // On equal counts the side in otherIndices[1], the lower index, comes first.
    if (count1 > count2) {
      sequence[1] = otherIndices[0];
      sequence[2] = otherIndices[1];
    } else {
      sequence[1] = otherIndices[1];
      sequence[2] = otherIndices[0];
    }
  }

  /**
   * Sets the current position of this instance at the first edge list.
   */
  public void reset() {
    currentIndex = 0;
  }

  /**
   * Moves current position one step forward.
   * @return true if the position before was not at the last edge
   * list yet.
   */
  public boolean advance() {
    // After false, currentIndex is 4; currentEdges and currentSide must not be called until reset.
    ++currentIndex;
    if (currentIndex < 0 || currentIndex >= 4) {
      return false;
    }
    return true;
  }

  /**
   * Returns the current edge list.
   */
  public EdgeList currentEdges() {
    return edgeLists[sequence[currentIndex]];
  }

  /**
   * Returns the index of the current side.
   */
  public int currentSide() {
    return sequence[currentIndex];
  }

  /**
   * Returns the edge list that corresponds to the given side, or null,
   * if no such edge list exists.
   * @param side side of the node the desired edge list is attached to; this
   * value is either 1, 2, 4 or 8.
   */
  public EdgeList edgesOnSide(final byte side) {
    EdgeList result = null;
    // Side flags map to list indices 1→0, 2→1, 4→3, 8→2; any other value yields null.
    switch (side) {
      case 1 :
        result = edgeLists[0];
        break;
      case 2 :
        result = edgeLists[1];
        break;
      case 4 :
        result = edgeLists[3];
        break;
      case 8 :
        result = edgeLists[2];
        break;
      default :
        result = null;
    }
    return result;
  }

  /**
   * Returns a string representation of this instance.
   */
  public String toString() {
    final StringBuffer buffer = new StringBuffer();
    buffer.append("[n: ").append(node);
    buffer.append("; sequence = (");
    for (int i = 0; i < 3; ++i) {
      buffer.append(sequence[i]).append(", ");
    }
    buffer.append(sequence[3]).append(")");
    buffer.append("; currIndex = ").append(currentIndex).append("]");
    return buffer.toString();
  }
}
