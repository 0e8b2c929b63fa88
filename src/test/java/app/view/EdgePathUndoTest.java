/*
 * Checks that SnapshotEdit records the bends of the given edges when it is created. Undo then puts
 * back the bend at (10, 20) after it was moved, and redo puts back (50, 60).
 */
package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import org.junit.jupiter.api.Test;

class EdgePathUndoTest {
  @Test
  void undoingASnapshotEditRestoresAMovedBend() {
    final Graph g = new Graph();
    final Edge e = g.createEdge(g.createNode(), g.createNode());
    g.getEdgeRealizer(e).getPath().addPoint(10, 20);
    // The edit is built before the move, with no nodes passed, so only the edges are recorded.
    final SnapshotEdit edit = new SnapshotEdit(g, null, g.edges(), false);
    g.getEdgeRealizer(e).getPath().setPoint(0, 50, 60);
    edit.undo();
    assertEquals(new Point(10, 20), g.getEdgeRealizer(e).getPath().getPoint(0));
    edit.redo();
    assertEquals(new Point(50, 60), g.getEdgeRealizer(e).getPath().getPoint(0));
  }
}
