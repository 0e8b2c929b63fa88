/*
 * Checks how ShapeNodeRealizer paints and hit-tests a RealizedNode. Each shape fills only its
 * outline, selected nodes use a darker fill and hidden ones are not painted. Group nodes get a
 * shade by depth unless shading is turned off, and the 3D rectangle adds a lighter and a darker
 * frame.
 */
package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.graph.NodeList;
import app.view.grouping.GroupNodeUtil;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class ShapeNodeRealizerTest {
  /**
   * Paints onto a white 120×120 image and returns the colour at one pixel without alpha, so a
   * white result means nothing was painted there.
   */
  private static int paint(NodePainter painter, RealizedNode node, int x, int y) {
    final BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
    final Graphics2D g = img.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 120, 120);
    painter.paint(node, g);
    g.dispose();
    return img.getRGB(x, y) & 0xffffff;
  }

  @Test
  void paintsAndHitTestsTheShapeOfTheNode() {
    final Graph graph = new Graph();
    final RealizedNode node = graph.getNodeRealizer(graph.createNode());
    node.copyFrom(new java.awt.geom.Rectangle2D.Double(10, 10, 100, 100));
    node.setFillColor(new Color(200, 100, 30));
    final ShapeNodeRealizer ellipse = new ShapeNodeRealizer(ShapeNodeRealizer.ELLIPSE);
    // 0xc8641e is the fill (200, 100, 30). (60, 60) is the centre of the 10..110 square, while
    // (14, 14) is in its corner outside the inscribed ellipse.
    assertEquals(0xc8641e, paint(ellipse, node, 60, 60));
    assertEquals(0xffffff, paint(ellipse, node, 14, 14));
    assertTrue(ellipse.containsPoint(node, 60, 60));
    assertFalse(ellipse.containsPoint(node, 14, 14));

    final ShapeNodeRealizer diamond = new ShapeNodeRealizer(ShapeNodeRealizer.DIAMOND);
    // The diamond's corners touch the edge midpoints, so (20, 20) near the top left corner is
    // outside, while (60, 20) just below the top vertex is inside.
    assertFalse(diamond.containsPoint(node, 20, 20));
    assertTrue(diamond.containsPoint(node, 60, 20));

    node.setSelected(true);
    // Selection swaps the fill for Color.darker of it.
    assertEquals(new Color(200, 100, 30).darker().getRGB() & 0xffffff, paint(ellipse, node, 60, 60));
    node.setHidden(true);
    // A hidden node leaves the background white.
    assertEquals(0xffffff, paint(ellipse, node, 60, 60));
  }

  @Test
  void shadesGroupNodesByTheirDepth() {
    final Graph graph = new Graph();
    final Node top = graph.createNode();
    final Node middle = graph.createNode();
    final Node inner = graph.createNode();
    final GroupNodeUtil hierarchy = new GroupNodeUtil(graph);
    // inner becomes a group node two levels down, under middle, which is under top.
    hierarchy.makeGroupNode(inner);
    hierarchy.setParentNode(new NodeList(middle), top);
    hierarchy.setParentNode(new NodeList(inner), middle);
    final RealizedNode node = graph.getNodeRealizer(inner);
    node.setFillColor(new Color(200, 100, 30));
    final ShapeNodeRealizer rect = new ShapeNodeRealizer();
    // 0xa03c00 is the fill (200, 100, 30) with each channel lowered by 40.
    assertEquals(0xa03c00, paint(rect, node, 15, 15));
    rect.setShadeGroupNodes(false);
    assertEquals(0xc8641e, paint(rect, node, 15, 15));
  }

  @Test
  void bevelledRectangleDrawsALightTopLeftAndADarkBottomRightFrame() {
    final Graph graph = new Graph();
    final RealizedNode node = graph.getNodeRealizer(graph.createNode());
    node.copyFrom(new java.awt.geom.Rectangle2D.Double(10, 10, 50, 50));
    final Color fill = new Color(100, 100, 100);
    node.setFillColor(fill);
    final ShapeNodeRealizer bevel = new ShapeNodeRealizer(ShapeNodeRealizer.RECTANGLE_3D);
    // (10, 30) on the left edge is lighter and (59, 30) on the right edge is darker, while the
    // interior point (30, 30) keeps the plain fill 0x646464.
    assertEquals(fill.brighter().getRGB() & 0xffffff, paint(bevel, node, 10, 30));
    assertEquals(fill.darker().getRGB() & 0xffffff, paint(bevel, node, 59, 30));
    assertEquals(0x646464, paint(bevel, node, 30, 30));
  }
}
