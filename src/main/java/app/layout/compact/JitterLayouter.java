package app.layout.compact;

import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.util.SeededRandom;

/**
 * Jitters a layout: moves every node by a random offset of at most the jitter distance in x and
 * in y. The random source decides the offsets, so a seeded source repeats them.
 */
public class JitterLayouter implements Layouter {
  private final SeededRandom random;
  private final double distance;

  /** Creates a layouter that moves the nodes by at most the distance, drawn from the source. */
  public JitterLayouter(SeededRandom random, double distance) {
    this.random = random;
    this.distance = distance;
  }

  /** Tells whether the graph can be jittered: any graph can. */
  public boolean canLayout(LayoutGraph graph) {
    return graph != null;
  }

  /** Moves each node by a random offset. */
  public void doLayout(LayoutGraph graph) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      graph.translateNode(nc.node(), random.nextDouble(-distance, distance),
          random.nextDouble(-distance, distance));
    }
  }
}
