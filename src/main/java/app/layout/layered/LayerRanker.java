/*
 * Holds a ranking in a field and hands it out through a static getter; it is null until it is
 * assigned.
 */
package app.layout.layered;

import app.graph.Node;

/** The lost owner of the rank comparator (NodeOrderComparator2): its current ranking. */
final class LayerRanker {
  Ranking ranking;

  /** Returns the current ranking of the ranker. */
  static Ranking getRanking(LayerRanker ranker) {
    return ranker.ranking;
  }

  /** A ranking of the nodes. */
  interface Ranking {
    int getRank(Node node);
  }
}
