/*
 * Checks that the bounds computed for a flagged node, whose label is stored relative to the node
 * center, take in the node, the label and the insets. It also checks that computing them leaves
 * the label where it was.
 */
package app.diagram.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Bounds;
import app.geom.OrientedBox;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeList;
import app.layout.DefaultLayoutGraph;
import app.layout.EdgeBend;
import app.layout.LabelLayoutKeys;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class BendBoundsCalculatorTest {
  @Test
  void aLabelHeldRelativeToItsNodeCenterWidensTheBoundsAlikeOnEveryCall() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node n = g.createNode();
    g.setSize(n, 20, 20);
    final EdgeBend label = new EdgeBend(new OrientedBox(new Bounds(5, 5, 10, 10)));
    final NodeBoolMap labels = g.createNodeMap();
    labels.set(n, new EdgeBend[] {label});
    g.addDataProvider(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY, labels);
    final LayoutContext context = new LayoutContext(true, false);
    LayoutContext.getFlaggedNodes(context).add(n);
    final BendBoundsCalculator calculator = new BendBoundsCalculator(context);

    // Node 0..20 and label 15..25 span 0..25 on each axis; grown by 15 on every side that is
    // -15..40, a width of 55.
    final Rectangle2D first = calculator.boundsOf(g, n, new NodeList());
    final Rectangle2D second = calculator.boundsOf(g, n, new NodeList());

    // The label lies at (15, 15)..(25, 25), 5 right and below the node center (10, 10); the
    // default insets of 15 grow the box on every side.
    assertEquals(new Rectangle2D.Double(-15, -15, 55, 55), first);
    assertEquals(first, second);
    // The label keeps its stored x of 5, so neither call moved it.
    assertEquals(5, label.getX());
  }
}
