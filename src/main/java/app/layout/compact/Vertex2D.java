/*
 * Models a node for a cage layout: the location and size of its box, a padded size kept as halves
 * about the box center, the attached spring edges and a fixed flag. Only y can change after
 * construction, so a vertex can move only vertically. overlaps compares the padded extents of two
 * vertices around their box centers.
 */
package app.layout.compact;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.Node;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the physical model of a cage layout: the location of its box, the padded size that
 * it claims, the spring edges attached to it and whether it may move. The stress of its spring
 * edges is handed to it, but nothing reads a sum of it, so none is kept.
 */
class Vertex2D {
  private final Node node;
  private final boolean fixed;
  private final double boxWidth;
  private final double boxHeight;
  private final double halfWidth;
  private final double halfHeight;
  /**
   * Filled by attach and emptied by resetState.
   */
  private final List edges = new ArrayList();
  /**
   * Final, unlike y: no method moves the vertex sideways.
   */
  private final double x;
  private double y;

  /**
   * Creates the vertex of a node whose box is given; width and height are the padded size that
   * the vertex claims around the center of the box.
   */
  Vertex2D(Node node, boolean fixed, Bounds box, double width, double height) {
    this.node = node;
    this.fixed = fixed;
    this.x = box.x;
    this.y = box.y;
    this.boxWidth = box.width;
    this.boxHeight = box.height;
    this.halfWidth = width / 2;
    this.halfHeight = height / 2;
  }

  /** Returns the node. */
  public Node getNode() {
    return node;
  }

  /** Tells whether the vertex must not move. */
  public boolean isFixed() {
    return fixed;
  }

  /** Returns the location of the box, its upper left corner. */
  public Point getPoint() {
    // Returns a new Point on each call, built from the primitive fields, so changing it leaves the
    // vertex as it is.
    return new Point(x, y);
  }

  /** Returns the x coordinate of the location. */
  public double getX() {
    return x;
  }

  /** Returns the y coordinate of the location. */
  public double getY() {
    return y;
  }

  /** Moves the location to the y coordinate. */
  public void setY(double y) {
    this.y = y;
  }

  /** Returns half the padded width. */
  public double getHalfWidth() {
    return halfWidth;
  }

  /** Returns half the padded height. */
  public double getHalfHeight() {
    return halfHeight;
  }

  /** Starts a new sum of the stress at the vertex; no sum is kept. */
  public void clearForce() {
  }

  /** Adds the stress of an attached spring edge; no sum is kept. */
  public void addStress(double delta) {
  }

  /** Attaches a spring edge to the vertex. */
  public void attach(SpringEdge edge) {
    edges.add(edge);
  }

  /** Detaches all spring edges. */
  public void resetState() {
    edges.clear();
  }

  /** Tells whether the padded boxes of the two vertices, around their box centers, overlap. */
  public static boolean overlaps(Vertex2D a, Vertex2D b) {
    final double dx = (a.x + a.boxWidth / 2) - (b.x + b.boxWidth / 2);
    final double dy = (a.y + a.boxHeight / 2) - (b.y + b.boxHeight / 2);
    // The comparisons are strict, so padded boxes that only touch do not overlap. Boxes 10 wide at
    // x 0 and x 14, each with halfWidth 8, have centers 14 apart, which is below 16, so they
    // overlap in x.
    return Math.abs(dx) < a.halfWidth + b.halfWidth && Math.abs(dy) < a.halfHeight + b.halfHeight;
  }
}
