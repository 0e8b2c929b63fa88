/*
 * Checks that visiting a node flagged in the layering's move map takes its cell out of its layer
 * and appends it to the end of the layer before it, leaving the other cells in place.
 */
package app.layout.layered;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor2;
import app.graph.PointList;
import app.layout.DefaultLayoutGraph;
import java.util.List;

import org.junit.jupiter.api.Test;

class LayerCellCollectorTest {
  @Test
  void movesTheCellOfAFlaggedNodeFromItsLayerToTheEndOfThePreviousOne() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node u = g.createNode();
    final Node v = g.createNode();
    final Node w = g.createNode();
    final PointList[] layers = {new PointList(), new PointList()};
    final NodeCursor2[] cells = {layers[0].append(u), layers[1].append(v), layers[1].append(w)};
    final CellLayering layering = new CellLayering();
    final NodeBoolMap moves = g.createNodeMap();
    moves.setBool(v, true);
    layering.moves = moves;

    // The int array gives each cell's layer in cell order: u in 0, v and w in 1, so v leaves layer
    // 1 and lands after u in layer 0.
    new LayerCellCollector(layering, cells, new int[] {0, 1, 1}, layers).visit(v, 0);

    assertEquals(List.of(u, v), List.copyOf(layers[0]));
    assertEquals(List.of(w), List.copyOf(layers[1]));
  }
}
