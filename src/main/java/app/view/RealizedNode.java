/*
 * Holds a node's bounds, colors, stroke, flags, painting order and painter, and binds to its node
 * through a package field. Getters and setters read and write the fields with no checks.
 * getNodeState and copyFrom move the bounds in and out as a rectangle, and snapshot makes a
 * shallow copy that shares the node, painter, colors and stroke.
 */
package app.view;

import app.layout.NodeLayout;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * The realizer of a node: its bounds and look in a view. A {@link Graph} binds it to its node. It
 * is also the node's layout when a layouter runs on the graph (see {@link Graph}).
 */
public class RealizedNode implements Cloneable, NodeLayout, ViewItem {
  /** Leftover control flag; read by some view classes, never set. */
  public static boolean debug;
  /** Leftover control flag; read by some view classes, never set. */
  public static boolean alternateFlow;

  /**
   * Null until bound to a node; snapshot copies keep the same node.
   */
  app.graph.Node node;
  /**
   * (x, y) is the upper left corner; a negative width or height is stored as given.
   */
  private double x, y, width, height;
  /**
   * Each realizer starts with an orange fill, a black outline and a one-unit stroke.
   */
  private Color fillColor = new Color(255, 204, 0);
  private Stroke outlineStroke = new BasicStroke(1);
  private Color lineColor = Color.black;
  private boolean hidden;
  private boolean selected;
  /**
   * Never written, so getKind always returns 0.
   */
  private byte kind;
  /**
   * Starts at 0, so until it is set all nodes tie and are painted in graph order.
   */
  private int order;
  /**
   * Every realizer gets its own painter instance unless one is set.
   */
  private NodePainter nodePainter = new ShapeNodeRealizer();

  /** Creates a realizer with the given bounds. */
  public RealizedNode(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /** Returns the node this realizer is bound to, or null. */
  public app.graph.Node getNode() {
    return node;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  /** Moves the upper left corner to (x, y). */
  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** Sets the width and the height. */
  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  /** Returns the fill color, or null for no fill. */
  public Color getFillColor() {
    return fillColor;
  }

  /** Sets the fill color; null paints no fill. */
  public void setFillColor(Color c) {
    fillColor = c;
  }

  /** Returns the outline color, or null for no outline. */
  public Color getLineColor() {
    return lineColor;
  }

  /** Sets the outline color; null paints no outline. */
  public void setLineColor(Color c) {
    lineColor = c;
  }

  /** Tells whether the node is selected. */
  public boolean isSelected() {
    return selected;
  }

  /** Selects or deselects the node. */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /** Returns the kind of the node: 0, as nothing sets one. */
  public byte getKind() {
    return kind;
  }

  /** Returns the painting order of the node: views paint nodes of lower order first. */
  public int getOrder() {
    return order;
  }

  /** Sets the painting order of the node. */
  public void setOrder(int order) {
    this.order = order;
  }

  /**
   * Returns the painter that paints and hit-tests the node: a rectangle {@link ShapeNodeRealizer}
   * unless set.
   */
  public NodePainter getNodePainter() {
    return nodePainter;
  }

  /** Sets the painter that paints and hit-tests the node. */
  public void setNodePainter(NodePainter painter) {
    nodePainter = painter;
  }

  /** Returns the stroke of the node's outline. */
  public Stroke getOutlineStroke() {
    return outlineStroke;
  }

  /** Tells whether the node is painted without fill. */
  public boolean isHidden() {
    return hidden;
  }

  /** Sets whether the node is painted without fill. */
  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  /** Returns the node state of this realizer: a copy of its bounds. */
  public Rectangle2D getNodeState() {
    // A new rectangle on each call: changing it does not move the realizer until it is passed to
    // copyFrom.
    return new Rectangle2D.Double(x, y, width, height);
  }

  /** Takes over a node state made by {@link #getNodeState()}. */
  public void copyFrom(Rectangle2D state) {
    // All four values are copied, so the realizer takes the state's bounds exactly.
    x = state.getX();
    y = state.getY();
    width = state.getWidth();
    height = state.getHeight();
  }

  /** Returns a copy of this realizer, of the same class, bound to the same node, same painter. */
  public RealizedNode snapshot() {
    try {
      // Object.clone copies the fields shallowly, so the copy shares the node, painter, colors and
      // stroke; later changes to its bounds or flags do not reach the original.
      return (RealizedNode) clone();
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so clone does not throw here.
      throw new IllegalStateException(e);
    }
  }
}
