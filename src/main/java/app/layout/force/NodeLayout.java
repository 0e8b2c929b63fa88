/*
 * Gives the stages a view over one NodeData with no state of its own: getters read it and setters
 * write through. Changes therefore show at once in LayoutResult's node data, its extents and its
 * group fitting.
 */
package app.layout.force;

/**
 * The placement of one node that the stages of a force layout read and change: the center and
 * size of the node and its weight, the share of each move that the node resists (1 keeps it in
 * place).
 */
public class NodeLayout {
  private final NodeData data;

  /** Creates the placement that reads and writes the given node data. */
  NodeLayout(NodeData data) {
    this.data = data;
  }

  /** Returns the x coordinate of the node center. */
  public double getX() {
    return data.getX();
  }

  /** Returns the y coordinate of the node center. */
  public double getY() {
    return data.getY();
  }

  /** Moves the node center to the given x coordinate. */
  public void setX(double x) {
    // Keeps the other coordinate and z; setY below works the same way.
    data.setLocation(x, data.getY());
  }

  /** Moves the node center to the given y coordinate. */
  public void setY(double y) {
    data.setLocation(data.getX(), y);
  }

  /** Returns the width of the node. */
  public double getWidth() {
    return data.getWidth();
  }

  /** Returns the height of the node. */
  public double getHeight() {
    return data.getHeight();
  }

  /** Returns the weight of the node, between 0 (moves freely) and 1 (stays in place). */
  public double getWeight() {
    return data.getWeight();
  }

  /** Sets the weight of the node. */
  public void setWeight(double weight) {
    // Stored as given, without clamping; a weight of 1 or more makes NodeData count the node as
    // pinned.
    data.setWeight(weight);
  }

  /**
   * Would set the preferred length of the node; no stage of the force layout reads one (the
   * edges take their length from the edge router), so the value is not kept.
   */
  public void setPreferredLength(double length) {
  }

  /** Tells whether the node is marked fixed, a group whose content the layout arranges. */
  public boolean isFixed() {
    return data.isFixed();
  }

  /** Marks the node as fixed, a group whose content the layout arranges. */
  public void setFixed(boolean fixed) {
    data.setFixed(fixed);
  }

  /** Lets the node move along the x axis only. */
  public void restrictToHorizontal() {
    // Overwrites a vertical restriction, and restrictToVertical overwrites a horizontal one; this
    // class offers no call that clears a restriction.
    data.setRestriction(NodeData.HORIZONTAL);
  }

  /** Lets the node move along the y axis only. */
  public void restrictToVertical() {
    data.setRestriction(NodeData.VERTICAL);
  }

  /** Tells whether the node may move along one axis only. */
  public boolean isRestricted() {
    return data.getRestriction() != 0;
  }

  /** Sets the data of the group that holds the node. */
  public void setReference(NodeData parent) {
    // Also moves the child count from the old group to the new one, so isGroup on both follows.
    data.setParent(parent);
  }

  /** Sets the radius that the content of the node needs around its center. */
  public void setSpacing(double spacing) {
    // Raises the node's radius only where it exceeds both half the box diagonal and the minimum
    // size.
    data.setSpacing(spacing);
  }

  /** Sets the smallest radius of the node. */
  public void setMinSize(double minSize) {
    data.setMinSize(minSize);
  }
}
