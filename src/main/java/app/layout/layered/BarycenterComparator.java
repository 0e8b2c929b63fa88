/*
 * Ranks edges for a layer sweep. Edges sharing a target fall back to the edge comparator and then
 * the tie comparator. A target with a negative priority is handled through its other in-edge,
 * whose source node serves as a partner to compare against. Edges into two ordinary targets are
 * ranked by the node comparator on the targets.
 */
package app.layout.layered;

import java.util.Comparator;
import app.graph.Edge;
import app.graph.Node;
import app.util.Comparisons;
import app.util.Ordering;

/**
  * <p>Comparator for edge ordering. Edges with the same target are
  *  compared with the edge comparators; for targets marked with a
  *  negative priority, the node at the other end of the dummy node
  *  is taken into account.</p>
  */
final class BarycenterComparator implements Comparator, Ordering {
  final Comparator nodeComparator;
  final Comparator edgeComparator;
  final Comparator tieComparator;
  
  /**
   * Indexed by node index; a negative entry marks a target whose position is judged through its
   * partner in-edge.
   */
  final int[] priority;

  BarycenterComparator(int[] priority, Comparator nodeComparator,
                       Comparator edgeComparator, Comparator tieComparator) {
    this.priority = priority;
    this.nodeComparator = nodeComparator;
    this.edgeComparator = edgeComparator;
    this.tieComparator = tieComparator;
  }

  public int compare(Object first, Object second) {
    Edge firstEdge = (Edge)first;
    Edge secondEdge = (Edge)second;
    Node firstTarget = firstEdge.target();
    Node secondTarget = secondEdge.target();
    if (firstTarget == secondTarget) {
      int result = edgeComparator.compare(firstEdge, secondEdge);
      return result == 0 ? tieComparator.compare(firstEdge, secondEdge) :
                         result;
    } 
    if (priority[firstTarget.index()] < 0) {
      // Assumes the marked target has a second in-edge; the next one is preferred, and the
      // previous one is used only at the end of the in-edge list.
      Edge firstOther = firstEdge.nextInEdge() == null ? firstEdge.prevInEdge() : firstEdge.nextInEdge();
      Node firstOtherNode = firstOther.source();
      if (priority[secondTarget.index()] < 0) {
        Edge secondOther = secondEdge.nextInEdge() == null ? secondEdge.prevInEdge() : secondEdge.nextInEdge();
        Node secondOtherNode = secondOther.source();
        int firstResult = nodeComparator.compare(firstEdge.source(), firstOtherNode);
        int secondResult = nodeComparator.compare(secondEdge.source(), secondOtherNode);
        // Worked case: firstResult -1 with secondResult 1 returns 1, firstResult 0 with
        // secondResult -1 returns -1, and other combinations go on to compare the partner nodes in
        // reverse argument order.
        if (firstResult < 0) {
          if (secondResult > 0) return 1;
        } else if (secondResult < 0) return -1;
        int nodeResult = nodeComparator.compare(secondOtherNode, firstOtherNode);
        if (nodeResult == 0) {
          int edgeResult = edgeComparator.compare(secondOther, firstOther);
          if (edgeResult == 0) {
            int tieResult = tieComparator.compare(secondOther, firstOther);          
            if (tieResult == 0) {
              // The index comparison is scaled by firstResult, so it flips with the side of the
              // partner and gives 0 when firstResult is 0.
              return Comparisons.compare(firstTarget.index(), secondTarget.index()) * firstResult;
            } else return tieResult;
          } else return edgeResult;
        } else return nodeResult;
      } else return nodeComparator.compare(firstOtherNode, firstEdge.source());
    } else if (priority[secondTarget.index()] < 0) {
      Node secondOtherNode = secondEdge.nextInEdge() == null ? 
                  secondEdge.prevInEdge().source() : 
                  secondEdge.nextInEdge().source();
      return nodeComparator.compare(secondEdge.source(), secondOtherNode);
    } else return nodeComparator.compare(firstTarget, secondTarget);
  }
}
