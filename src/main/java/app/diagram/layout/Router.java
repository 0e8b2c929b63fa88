/*
 * Maps a point through a matrix by passing its x and y to Matrix2D.transform, which returns a new
 * Point; the three static flags keep their default false.
 */
package app.diagram.layout;

import app.geom.Point;

/**
 * What the pieces of this package use of their lost router: its leftover flags, which nothing
 * assigns, and the mapping of a point through a placement matrix.
 */
final class Router {
  static boolean halt;
  static boolean loopFlag;
  static boolean singlePass;

  private Router() {
  }

  /** Returns the point mapped by the matrix. */
  static Point transform(Matrix2D matrix, Point point) {
    return matrix.transform(point.x, point.y);
  }
}
