/*
 * Keeps an ordered list of layouters and forwards both Layouter calls to each of them in insertion
 * order.
 */
package app.layout;

import java.util.ArrayList;
import java.util.List;

/** Runs its layouters one after the other on the same graph, in the order they were added. */
public class LayouterSequence implements Layouter {
  /**
   * Grows only through add; nothing is removed, and a layouter added twice runs twice.
   */
  private final List layouters = new ArrayList();

  /** Creates an empty sequence. */
  public LayouterSequence() {
  }

  /** Adds a layouter at the end of the sequence. */
  public void add(Layouter layouter) {
    layouters.add(layouter);
  }

  /** Tells whether every layouter of the sequence can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    for (int i = 0; i < layouters.size(); i++) {
      // Stops at the first layouter that refuses; an empty sequence accepts every graph.
      if (!((Layouter) layouters.get(i)).canLayout(graph)) {
        return false;
      }
    }
    return true;
  }

  /** Runs the layouters in order. */
  public void doLayout(LayoutGraph graph) {
    // Does not call canLayout itself, and each layouter sees the graph as the previous one left
    // it.
    for (int i = 0; i < layouters.size(); i++) {
      ((Layouter) layouters.get(i)).doLayout(graph);
    }
  }
}
