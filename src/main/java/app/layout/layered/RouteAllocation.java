/*
 * Declares the two values a route exposes, its weight and its shape, and the nested shape reports
 * its kind as a byte.
 */
package app.layout.layered;

/**
 * The route that an edge of a layered graph has been given; edge data keep it and pass it on to
 * the data of the edge's segments.
 */
interface RouteAllocation {
  /** The shape of the route. */
  Shape getShape();

  /** The weight of the route: the length of the diagonal that rounds a step of its path. */
  double getWeight();

  /** The shape of a route: its kind tells whether the steps of its path are rounded (1 or 2). */
  interface Shape {
    byte getKind();
  }
}
