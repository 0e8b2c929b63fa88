/*
 * Separates nodes that lie on or near each other with a random nudge. Each node is checked against
 * every node before it in the node array. On the first one whose center is closer than the
 * distance, the node is moved once by offsets drawn from the random source. The check reads the
 * current centers, so a later node is compared with where earlier nodes were already moved.
 */
package app.layout.compact;

import app.graph.Node;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.util.SeededRandom;

/**
 * Jitters a layout: moves every node whose center lies closer than the jitter distance to the
 * center of a node met before it by a random offset of at most the distance in x and in y, so that
 * nodes that lie on or next to each other get a direction to move apart; the other nodes stay.
 * The random source decides the offsets, so a seeded source repeats them.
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

  /** Moves each node that lies too close to a node before it by a random offset. */
  public void doLayout(LayoutGraph graph) {
    final Node[] nodes = graph.getNodeArray();
    // Starts at 1 because the first node has no earlier node; the number of pairs grows with the
    // square of the node count.
    for (int i = 1; i < nodes.length; i++) {
      for (int j = 0; j < i; j++) {
        if (Math.hypot(graph.getCenterX(nodes[i]) - graph.getCenterX(nodes[j]),
            graph.getCenterY(nodes[i]) - graph.getCenterY(nodes[j])) < distance) {
          graph.translateNode(nodes[i], random.nextDouble(-distance, distance),
              random.nextDouble(-distance, distance));
          // Leaving at the first close node keeps each node to at most one move per run.
          break;
        }
      }
    }
  }
}
