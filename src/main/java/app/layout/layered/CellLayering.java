/*
 * Answers, per node, whether its cell moves by reading the boolean in the moves map, which must be
 * set before shouldMove is called.
 */
package app.layout.layered;

import app.graph.DataMap;
import app.graph.Node;

/** The lost owner of the layer cell collector: the nodes whose cells move to the previous layer. */
final class CellLayering {
  DataMap moves;

  /** Whether the cell of the node moves. */
  static boolean shouldMove(CellLayering layering, Node node) {
    return layering.moves.getBool(node);
  }
}
