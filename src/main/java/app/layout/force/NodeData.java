/*
 * Holds the mutable state of one node in a force run, written by the stages through NodeLayout and
 * by LayoutResult's group fitting. Its position vector is exposed live, and its box, spacing and
 * minimum size feed getRadius. The pinned, dummy and group tests derive from the weight, the size
 * and a child count that setParent maintains.
 */
package app.layout.force;

import app.graph.Node;

/**
 * The state of one node during a force layout: its position, size and ties to a group.
 */
public class NodeData {
  /** The restriction of a node that moves along the x axis only. */
  static final int HORIZONTAL = 1;

  /** The restriction of a node that moves along the y axis only. */
  static final int VERTICAL = 2;

  private final Node node;
  /**
   * Final and changed in place, so a vector obtained from getPosition follows every move.
   */
  private final ForceVector position;
  private double width;
  private double height;
  private boolean fixed;
  /**
   * 0 until set, so a new node is not pinned.
   */
  private double weight;
  private double spacing;
  private double minSize;
  private NodeData parent;
  /**
   * Number of nodes whose parent is this one; only setParent changes it.
   */
  private int childCount;
  private int restriction;

  /** Creates the data of a node centered at (x, y) with the given size. */
  NodeData(Node node, double x, double y, double width, double height) {
    this.node = node;
    // z starts at 0; setLocation leaves it alone, and only moveBy changes it.
    this.position = new ForceVector(x, y, 0);
    this.width = width;
    this.height = height;
  }

  /** Returns the node. */
  public Node getNode() {
    return node;
  }

  /** Returns the position of the node center, a live view that changes as the node moves. */
  public Point3D getPosition() {
    return position;
  }

  /** Returns the x coordinate of the node center. */
  public double getX() {
    return position.getX();
  }

  /** Returns the y coordinate of the node center. */
  public double getY() {
    return position.getY();
  }

  /** Returns the z coordinate of the node center. */
  public double getZ() {
    return position.getZ();
  }

  /**
   * Returns the radius of the ball around the node: half the diagonal of its box, or the spacing
   * or minimum size that its group content asks for, whichever is largest.
   */
  public double getRadius() {
    // A 6 by 8 box gives half a diagonal of 5; with a spacing of 7 the radius is 7.
    return Math.max(0.5 * Math.sqrt(width * width + height * height), Math.max(spacing, minSize));
  }

  /** Returns the width of the node. */
  public double getWidth() {
    return width;
  }

  /** Returns the height of the node. */
  public double getHeight() {
    return height;
  }

  /** Tells whether the node is marked fixed: a group whose content the layout arranges. */
  public boolean isFixed() {
    return fixed;
  }

  /** Tells whether the node is pinned: its weight of 1 keeps it in place. */
  public boolean isPinned() {
    // A weight above 1 counts as pinned too.
    return weight >= 1;
  }

  /** Tells whether the node is a dummy: a node without a box, of width and height 0. */
  public boolean isDummy() {
    // A single nonzero side makes the node no dummy.
    return width == 0 && height == 0;
  }

  /** Tells whether other nodes name this node as their group. */
  public boolean isGroup() {
    return childCount > 0;
  }

  /** Returns the data of the group that holds the node, or null at the top level. */
  public NodeData getParent() {
    return parent;
  }

  void setFixed(boolean fixed) {
    this.fixed = fixed;
  }

  double getWeight() {
    return weight;
  }

  void setWeight(double weight) {
    this.weight = weight;
  }

  void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  void setMinSize(double minSize) {
    this.minSize = minSize;
  }

  void setParent(NodeData parent) {
    // Taking the node off its old group first keeps both counts right when it is regrouped;
    // setting the same group again leaves that group's count unchanged, and null detaches the
    // node.
    if (this.parent != null) {
      this.parent.childCount--;
    }
    this.parent = parent;
    if (parent != null) {
      parent.childCount++;
    }
  }

  /** Returns the axis the node is restricted to, HORIZONTAL or VERTICAL, or 0 for none. */
  int getRestriction() {
    return restriction;
  }

  void setRestriction(int restriction) {
    this.restriction = restriction;
  }

  void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  void setLocation(double x, double y) {
    position.setX(x);
    position.setY(y);
  }

  /** Moves the node center by the given vector. */
  void moveBy(double dx, double dy, double dz) {
    position.add(dx, dy, dz);
  }
}
