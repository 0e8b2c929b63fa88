/*
 * Checks that LabelMarginStage widens the left and right spacing its wrapped placer sees by how
 * far node labels reach beyond the node. It also checks that the stage restores the previous
 * spacing provider afterwards.
 */
package graph.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.geom.Bounds;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeList;
import app.layout.BendData;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraph;
import app.layout.Layoutable;
import app.util.GraphFactory;
import app.util.Mapping;

import org.junit.jupiter.api.Test;

class LabelMarginStageTest {
  @Test
  void theDelegateSeesTheLabelOverhangAddedToThePreviousSpacing() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node n = g.createNode();
    g.setLocation(n, 100, 0);
    g.setSize(n, 40, 20);
    final BendData label = new BendData();
    // The node spans x 100 to 140 and the label 90 to 160, so the label overhangs 10 on the left
    // and 20 on the right.
    label.setLabelModel(new Bounds(90, 25, 70, 10));
    g.setNodePorts(n, new Layoutable[] {label});
    final DataMap previousLeft = new Mapping() {
      public double getDouble(Object node) {
        return 5;
      }
    };
    // Every node has a prior left spacing of 5. No right spacing is registered, so the right side
    // sees only the overhang.
    g.addDataProvider(LayoutPlacer.LEFT_SPACING_DPKEY, previousLeft);
    final double[] seen = new double[2];
    final LayoutPlacer placer = new BalanceLayout() {
      public void applyLayout(LayoutGraph graph, NodeList[] rows, DataMap layerID) {
        // Records the spacing while the stage's own providers are installed.
        seen[0] = graph.getDataMap(LayoutPlacer.LEFT_SPACING_DPKEY).getDouble(n);
        seen[1] = graph.getDataMap(LayoutPlacer.RIGHT_SPACING_DPKEY).getDouble(n);
        super.applyLayout(graph, rows, layerID);
      }
    };

    final NodeBoolMap layers = GraphFactory.createNodeMap();
    // The only node sits alone in layer 0, a single row.
    layers.setInt(n, 0);
    new LabelMarginStage(placer).applyLayout(g, new NodeList[] {new NodeList(n)}, layers);

    // 10 beyond the left side on top of the previous 5, 20 beyond the right side
    assertEquals(15, seen[0]);
    assertEquals(20, seen[1]);
    assertSame(previousLeft, g.getDataMap(LayoutPlacer.LEFT_SPACING_DPKEY));
  }
}
