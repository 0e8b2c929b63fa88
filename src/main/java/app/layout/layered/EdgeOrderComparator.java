/*
 * Ranks edges for a sweep. When a target is marked negative in fixedFlags, the edge is placed
 * through the source of that target's other in-edge, using the node, same-node and cross
 * comparators in turn. Otherwise targets are ranked by the node comparator, then by the edge
 * comparator, the tie breaker and the edge indices. Only the tie breaker can change after
 * construction; createComparators uses this to install a wrapper.
 */
package app.layout.layered;

import java.util.Comparator;
import app.graph.Edge;
import app.graph.Node;
import app.util.Comparisons;
import app.util.Ordering;

/**
  * <p>Comparator for edge ordering. If the target of an edge is marked
  *  with a negative flag, the node at the other end of that dummy node
  *  is compared instead. Otherwise the targets are compared first, then
  *  the edge comparator, the tie breaker and finally the edge
  *  indices.</p>
  */
final class EdgeOrderComparator implements Comparator, Ordering {
  private final Comparator baseComparator;
  private final Comparator nodeComparator;
  private final Comparator sameNodeComparator;
  private final Comparator crossComparator;
  private final Comparator edgeComparator;
  /**
   * Not final because setTieBreaker can swap it; only the last branch of compare reads it.
   */
  private Comparator tieBreaker;
  
  /**
   * Indexed by node index; a negative entry marks a dummy target.
   */
  private final int[] fixedFlags;

  EdgeOrderComparator(int[] fixedFlags, Comparator baseComparator,
                      Comparator nodeComparator, Comparator sameNodeComparator,
                      Comparator crossComparator, Comparator edgeComparator,
                      Comparator tieBreaker) {
    this.fixedFlags = fixedFlags;
    this.baseComparator = baseComparator;
    this.nodeComparator = nodeComparator;
    this.sameNodeComparator = sameNodeComparator;
    this.crossComparator = crossComparator;
    this.tieBreaker = tieBreaker;
    this.edgeComparator = edgeComparator;
  }
  
  Comparator getTieBreaker() {
    return tieBreaker;
  }
  
  void setTieBreaker(Comparator tieBreaker) {
    this.tieBreaker = tieBreaker;
  }
  
  public int compare(Object first, Object second) {
    Edge firstEdge = (Edge)first;
    Edge secondEdge = (Edge)second;
    Node firstSource = firstEdge.source();
    Node secondSource = secondEdge.source();
    Node firstTarget = firstEdge.target();
    Node secondTarget = secondEdge.target();
    
    if (fixedFlags[firstTarget.index()] < 0) {
      Edge firstOther = firstEdge.nextInEdge() == null ? firstEdge.prevInEdge() : firstEdge.nextInEdge();
      Node firstOtherNode = firstOther.source();
      if (fixedFlags[secondTarget.index()] < 0) {
        Edge secondOther = secondEdge.nextInEdge() == null ? secondEdge.prevInEdge() : secondEdge.nextInEdge();
        Node secondOtherNode = secondOther.source();
        int firstResult = nodeComparator.compare(firstSource, firstOtherNode);
        int secondResult = nodeComparator.compare(secondSource, secondOtherNode);
        // When exactly one source lies before its partner the signs decide at once, e.g.
        // firstResult -1 and secondResult 1 give 1.
        if (firstResult < 0) {
          if (secondResult > 0) return 1;
        } else if (secondResult < 0) return -1;
        // Arguments are passed in reverse, so the partner nodes' order is inverted here; the same
        // holds for the next two comparators.
        int nodeResult = nodeComparator.compare(secondOtherNode, firstOtherNode);
        if (nodeResult == 0) {
          int sameNodeResult = sameNodeComparator.compare(secondOther, firstOther);
          if (sameNodeResult == 0) {
            int crossResult = crossComparator.compare(secondOther, firstOther);          
            if (crossResult == 0) {
              // Scaled by firstResult, so the index order flips with the side of the partner and
              // gives 0 when firstResult is 0.
              return Comparisons.compare(firstTarget.index(), secondTarget.index()) * firstResult;
            } else return crossResult;
          } else return sameNodeResult;
        } else return nodeResult;
      } else return nodeComparator.compare(firstOtherNode, firstSource);
    } else if (fixedFlags[secondTarget.index()] < 0) {
      Node secondOtherNode = secondEdge.nextInEdge() == null ? 
                  secondEdge.prevInEdge().source() : 
                  secondEdge.nextInEdge().source();
      return nodeComparator.compare(secondSource, secondOtherNode);
    } else {
      int nodeResult = nodeComparator.compare(firstTarget, secondTarget);
      if (nodeResult == 0) {
        int edgeResult = edgeComparator.compare(firstEdge, secondEdge);
        if (edgeResult == 0) {
          int tieResult = tieBreaker.compare(firstEdge, secondEdge);
          if (tieResult == 0) {
            // Edge indices end the chain, so two distinct edges return 0 only if their indices
            // match.
            return Comparisons.compare(firstEdge.index(), secondEdge.index());
          } else return tieResult;
        } else return edgeResult;
      } else return nodeResult;
    }
  }
}
