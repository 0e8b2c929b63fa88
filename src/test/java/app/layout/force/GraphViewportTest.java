package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.layout.grid.HorizontalBand;
import app.layout.grid.VerticalBand;

import org.junit.jupiter.api.Test;

class GraphViewportTest {
  @Test
  void centersTheGraphWithItsMarginsInTheViewport() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    g.setSize(a, 20, 20);
    g.setSize(b, 20, 20);
    g.setLocation(a, 0, 0);
    g.setLocation(b, 80, 40);
    // the box 0..100 x 0..60 grows by 10 and 30 in x and by 0 and 20 in y
    final GraphViewport viewport = new GraphViewport(new ViewConfig(
        new HorizontalBand(10, 30, 4, 0, 400), new VerticalBand(0, 20, 3, 100, 300)), g);

    viewport.centerGraph();

    assertEquals(140, viewport.getWidth(), 1e-9);
    assertEquals(80, viewport.getHeight(), 1e-9);
    assertEquals(4, viewport.getViewWidth());
    // the middle of the padded box, (60, 40), goes to the middle of the bands, (200, 250)
    assertEquals(140, g.getX(a), 1e-9);
    assertEquals(210, g.getY(a), 1e-9);
    assertEquals(220, g.getX(b), 1e-9);
  }
}
