package app.layout;

/**
 * A geometry container for nodes.
 */
public interface NodeLayout {

  /**
   * Returns the lefthand side of the geometry of the node.
   */
  double getX();

  /**
   * Returns the upper side of the geometry of the node.
   */
  double getY();

  /**
   * Returns  the width of this node.
   */
  double getWidth();

  /**
   * Returns the height of this node.
   */
  double getHeight();

  /**
   * Sets the location of this node.
   */
  void setLocation(double x, double y);

  /**
   * Sets the size of this node.
   */
  void setSize(double width, double height);
}
