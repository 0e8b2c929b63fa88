package graph.support;

import graph.algo.GraphSorting;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.geom.Point;
import app.util.Log;

/**
 * An algorithm for drawing hierarchical directed graphs. The algorithm locates
 * each node in the horizontal direction, such that the distances between
 * nodes in adjacent layers is balanced.
 */

public class BalanceLayout extends LayoutBase {

  /**
   * Places the nodes of the given rows, aligns chains of nodes with one
   * in-edge and one out-edge vertically and balances the rows.
   */

  protected void computeLayout(NodeList[] rows, DataMap layerIds) {
    initCoordinates (connection, rows);

    // collect chains and place them from left to right

    DataHolder collectionData = new DataHolder();
    // Maps each node of collectionData to the list of layout nodes in its chain, ordered from
    // source to target.
    NodeBoolMap newNodeOldNodes =
        collectionData.createNodeMap();

    collectChains (connection, rows, collectionData, newNodeOldNodes);

    // collectChains joins neighbouring chains of every row by an edge from left to right, so this
    // order places each chain after all chains left of it in any of its rows.
    NodeList newNodes = GraphSorting.topologicalSort (collectionData);

    // Right edge of the last node placed in each row, which is the left neighbour of the next one
    // (the chains come in the order above); every row starts at 0.
    double[] rowStart = new double[rows.length];
    Node[] rowLast = new Node[rows.length];
    NodeCursor nc = newNodes.cursor();
    while (nc.ok()) {
      NodeList chain =
          (NodeList) newNodeOldNodes.get (nc.node());
      double x = 0.0;

      // common center x of the chain: right of everything placed so far in its rows
      NodeCursor oldNodes = chain.cursor();
      while (oldNodes.ok()) {
        Node n = oldNodes.node();
        // For example, rowStart 30, room 20 and width 20 give a center of at least 60, so the
        // node's left edge is at 50 or further right.
        x =
            Math.max (
                x,
                rowStart[layerIds.getInt (n)] + getDistance (rowLast[layerIds.getInt (n)], n)
                    + 0.5 * connection.getWidth (n));
        oldNodes.next();
      }
      oldNodes = chain.cursor();
      while (oldNodes.ok()) {
        Node n = oldNodes.node();
        connection.setCenter (n, x, connection.getCenterY (n));
        // The next node of this row must start past this node's right edge plus the room between
        // the two.
        rowStart[layerIds.getInt (n)] =
            x + 0.5 * connection.getWidth (n);
        rowLast[layerIds.getInt (n)] = n;
        oldNodes.next();
      }
      nc.next();
    }

    // Chain nodes keep this shared x, because balanceRows moves only the other nodes.
    balanceRows (rows);
  }

  /**
   * Represents every chain of nodes with one in-edge and one out-edge, and
   * every other node, by a node of <TT>chainGraph</TT> whose nodes are stored
   * in <TT>chainLists</TT>. Chains that break the order of earlier rows are
   * split, and neighbouring chains of a row are joined by an edge.
   */
  void collectChains (DataHolder graph, NodeList[] rows,
      DataHolder chainGraph, NodeBoolMap chainLists) {
    // Maps each layout node to the chainGraph node that represents it; disposed at the end.
    final NodeBoolMap chainOf = graph.createNodeMap();
    final NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      final Node node = nc.node();
      if (isChainNode (node)) {
        // A chain is built once, from whichever member the cursor reaches first, and its other
        // members are skipped later.
        if (chainOf.get (node) == null) {
          final NodeList chain = new NodeList();
          chain.add (node);
          final Node chainNode = chainGraph.createNode();
          chainOf.set (node, chainNode);
          // Walk up and prepend, then walk down and append, while nodes are chain nodes, so the
          // list runs from source to target. The non-chain nodes at both ends get their own
          // single-node chains.
          Node other = node.firstInEdge().source();
          while (isChainNode (other)) {
            chainOf.set (other, chainNode);
            chain.addFirst (other);
            other = other.firstInEdge().source();
          }
          other = node.firstOutEdge().target();
          while (isChainNode (other)) {
            chainOf.set (other, chainNode);
            chain.addLast (other);
            other = other.firstOutEdge().target();
          }
          chainLists.set (chainNode, chain);
        }
      } else {
        final Node chainNode = chainGraph.createNode();
        final NodeList chain = new NodeList();
        chain.add (node);
        chainLists.set (chainNode, chain);
        chainOf.set (node, chainNode);
      }
      nc.next();
    }

    // position of each chain within the rows handled so far, 0 if none yet
    final int[] positions = new int[graph.nodeCount()];
    for (int row = 0; row < rows.length; ++row) {
      // Highest earlier-row position among the chains of this row that have kept their order so
      // far.
      int lastPosition = 0;
      final NodeCursor rowCursor = rows[row].cursor();
      rowCursor.toFirst();
      while (rowCursor.ok()) {
        final Node node = rowCursor.node();
        final Node chainNode = (Node) chainOf.get (node);
        final int position = positions[chainNode.index()];
        if (position != 0) {
          // This chain lay left of an already seen chain in an earlier row but now lies to its
          // right, so the two would cross and the chain is split here.
          if (position < lastPosition) {
            // out of order: move the rest of the chain into a new chain
            final Node newChainNode = chainGraph.createNode();
            final NodeList oldChain = (NodeList) chainLists.get (chainNode);
            final NodeList newChain = new NodeList();
            chainLists.set (newChainNode, newChain);
            // The list runs from source to target, so node and the chain nodes below it are the
            // tail of oldChain, and each removeLast drops the node just moved.
            Node moved = node;
            while (isChainNode (moved)) {
              chainOf.set (moved, newChainNode);
              newChain.addLast (moved);
              oldChain.popLast();
              moved = moved.firstOutEdge().target();
            }
          } else {
            lastPosition = position;
          }
        }
        rowCursor.next();
      }

      // join neighbouring chains of the row and number them from left to right
      rowCursor.toFirst();
      // Every row must hold at least one node.
      Node left = (Node) chainOf.get (rowCursor.node());
      // Numbering restarts at 1 in each row, so 0 still means a chain not seen yet; an entry keeps
      // its number from the last row that chain appeared in.
      int nextPosition = 1;
      positions[left.index()] = nextPosition++;
      rowCursor.next();
      while (rowCursor.ok()) {
        final Node right = (Node) chainOf.get (rowCursor.node());
        // Edges always run left to right, and this check keeps one edge per pair of neighbouring
        // chains.
        if (left.getEdgeTo (right) == null) {
          chainGraph.createEdge (left, right);
        }
        // After a split the node already maps to its new chain, so the new chain gets this
        // position.
        positions[right.index()] = nextPosition++;
        left = right;
        rowCursor.next();
      }
    }
    graph.disposeNodeMap (chainOf);
  }

  /**
   * Balances the horizontal locations of the given nodes.
   */
  void balanceRows (NodeList[] rows) {

    Log.log (this, "balanceLayout");
    // Sorting in-edges by source x makes predecessors() run left to right, which the median choice
    // in medianCenterX depends on.
    final EdgeEndpointComparator nodePositionComparator =
        new EdgeEndpointComparator (this);
    final PositionComparator neighborOrderComparator =
        new PositionComparator (this);
    {
      final NodeCursor nodes = connection.nodes();
      while (nodes.ok()) {
        final Node n = nodes.node();
        n.sortOutEdges (nodePositionComparator);
        n.sortInEdges (neighborOrderComparator);
        nodes.next();
      }
    }

    // Three downward and upward sweeps; nodes only ever move right, so every sweep can only push
    // nodes further right.
    for (int pass = 0; pass < 3; ++pass) {
      // descending phase (compute locations for all rows but the last)
      for (int upperRowIndex = 0; upperRowIndex < rows.length
          - 1; ++upperRowIndex) {
        double upperLimitX = Double.MAX_VALUE;
        final NodeCursor nodes = rows[upperRowIndex].cursor();
        Log.log (this, "ROW : " + upperRowIndex);

        // Walking right to left keeps upperLimitX at the left x of the node to the right, less the
        // room between the two.
        nodes.toLast();
        while (nodes.ok()) {
          final Node node = nodes.node();
          Log.log (
              this,
              "balancing node " + node + " old centerX = "
                  + connection.getCenter (node).getX());
          // Chain nodes keep their chain's shared x, but they still bound the node to their left.
          if (!isChainNode (node)) {

            // only adjust the x coordinate

            final double medianX =
                this.medianCenterX (
                    node,
                    node.successors()) - 0.5 * connection
                    .getWidth (node);

            // adjust position to median center, but compute only
            // the left x coordinate

            Log.log (this, "medianX = " + medianX
                + "  upperLimitX = " + upperLimitX);
            // medianX is the left x that centers the node on its median successor. The min keeps
            // the right edge at or left of upperLimitX, and the max prevents moving left, winning
            // when the two conflict. For example, x 10, median 40, limit 30 and width 15 give 15.
            final double freshX =
                Math.max (connection
                    .getX (node),
                    Math
                        .min (
                            medianX,
                            upperLimitX
                                - connection
                                    .getWidth (
                                        node)));
            Log.log (this, "node " + node + " previous posX = "
                + connection.getX (node)
                + " freshX = " + freshX);

            connection.setLocation (
                node,
                new Point (
                    freshX,
                    connection
                        .getY (
                            node)));
          }
          // The cursor moves to the left neighbour first, or off the row at its first node.
          nodes.prev();
          upperLimitX =
              connection
                  .getX (node)
                  - getDistance (nodes.node(), node);
        }
      }

      // ascending phase (compute locations for all rows but the first)
      for (int lowerRowIndex = rows.length
          - 1; 0 < lowerRowIndex; --lowerRowIndex) {
        double upperLimitX = Double.MAX_VALUE;
        final NodeCursor nodes = rows[lowerRowIndex].cursor();

        nodes.toLast();
        while (nodes.ok()) {
          final Node node = nodes.node();
          if (!isChainNode (node)) {

            // only adjust the x coordinate

            final double medianXPredecessors =
                this
                    .medianCenterX (
                        node,
                        node.predecessors()) - 0.5 * connection
                    .getWidth (node);

            // Same rule as the descending phase, but aimed at the median predecessor.
            final double freshX =
                Math.max (connection
                    .getX (node),
                    Math
                        .min (
                            medianXPredecessors,
                            upperLimitX
                                - connection
                                    .getWidth (
                                        node)));
            connection.setLocation (
                node,
                new Point (
                    freshX,
                    connection
                        .getY (
                            node)));
          }
          // The cursor moves to the left neighbour first, or off the row at its first node.
          nodes.prev();
          upperLimitX =
              connection
                  .getX (node)
                  - getDistance (nodes.node(), node);
        }
      }
    }
  }

  private boolean isChainNode (Node node) {
    return node.inDegree() == 1
        && node.outDegree() == 1;
  }

  /**
   * Compares the left x coordinates of a and b.
   */
  private int comparePositions (Node a, Node b) {
    return compareDoubles (
        connection.getX (a),
        connection.getX (b));
  }

  /**
   * NaN compares as equal to any value.
   */
  private static int compareDoubles (double a,
      double b) {
    return a > b ? 1 : a < b ? -1
        : 0;
  }

  /**
   * Returns the median center x position of the neighbors of node in the given
   * cursor
   */
  double medianCenterX (Node node,
      NodeCursor neighbors) {
    // Advances the given cursor, which must start at the first neighbour. (size - 1) / 2 steps
    // pick the lower median: 4 neighbours give the second and 5 the third. With no neighbours the
    // node's own center is returned, so the node stays where it is.
    if (neighbors.ok()) {
      int steps = (neighbors.size() - 1) / 2;
      while (steps > 0) {
        neighbors.next();
        --steps;
      }
      return connection
          .getCenter (
              neighbors.node())
          .getX();
    } else
      return connection
          .getCenter (node)
          .getX();
  }

  /**
   * Lets comparators in this package reach the private comparePositions.
   */
  static int compareNodes (
      BalanceLayout balanceLayout, Node node1,
      Node node2) {
    return balanceLayout
        .comparePositions (node1, node2);
  }
}
