/*
 * Models a rectangle that can be turned, stored as an anchor corner, two side lengths and a unit
 * up vector, with the right vector derived as (-dy, dx). corners() turns this into four points.
 * getBounds builds the axis-parallel hull from them, and separated projects them onto axes for the
 * overlap and segment tests. The center accessors convert to and from the anchor. All mutators
 * change the box in place, except translate, which returns a copy.
 */
package app.geom;

/**
 * A rectangle that may be turned: its anchor is the lower left corner, its height runs along the
 * unit up vector and its width along the right vector (-dy, dx). The up vector (0, -1) gives an
 * upright box in y-down coordinates. The box also carries a depth value.
 */
public class OrientedBox {
  /**
   * The anchor is the lower left corner in y-down coordinates and the point the box turns about.
   */
  private double anchorX;
  private double anchorY;
  private double width;
  private double height;
  /**
   * This is the unit up vector. setDirection keeps it at length 1, and the projections in
   * contains, getPoint and setPoint rely on that.
   */
  private double dx;
  private double dy;
  private double depth;

  /** An upright box whose bounds are (x, y, width, height). */
  public OrientedBox(double x, double y, double width, double height) {
    this.anchorX = x;
    // The anchor is the lower left corner, so bounds (10, 20, 30, 40) put it at (10, 60), with up
    // (0, -1) and right (1, 0).
    this.anchorY = y + height;
    this.width = width;
    this.height = height;
    this.dx = 0;
    this.dy = -1;
  }

  /** An upright box covering the given bounds. */
  public OrientedBox(Bounds bounds) {
    this(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  public OrientedBox(OrientedBox box) {
    copyFrom(box);
  }

  /** Makes this box equal to the given one. */
  public void copyFrom(OrientedBox box) {
    anchorX = box.anchorX;
    anchorY = box.anchorY;
    width = box.width;
    height = box.height;
    dx = box.dx;
    dy = box.dy;
    depth = box.depth;
  }

  public Point getAnchor() {
    return new Point(anchorX, anchorY);
  }

  /** The x coordinate of the anchor. */
  public double getX() {
    return anchorX;
  }

  /** The y coordinate of the anchor. */
  public double getY() {
    return anchorY;
  }

  public void setAnchor(double x, double y) {
    anchorX = x;
    anchorY = y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  /** The width and height of the box, along its own sides. */
  public Size getSize() {
    return new Size(width, height);
  }

  /** The x component of the up vector. */
  public double getDx() {
    return dx;
  }

  /** The y component of the up vector. */
  public double getDy() {
    return dy;
  }

  /** Turns the box about its anchor so that its up vector points along (upX, upY). */
  public void setDirection(double upX, double upY) {
    // Dividing by the length keeps only the direction: (0, -3) becomes (0, -1).
    final double length = Math.sqrt(upX * upX + upY * upY);
    dx = upX / length;
    dy = upY / length;
  }

  /** The center of the box. */
  public Point getPoint() {
    // The center is the anchor plus half the right vector times the width plus half the up vector
    // times the height. For the box from bounds (10, 20, 30, 40) this gives (10 + 15, 60 - 20) =
    // (25, 40).
    return new Point(anchorX - dy * width * 0.5 + dx * height * 0.5,
        anchorY + dx * width * 0.5 + dy * height * 0.5);
  }

  /** Moves the box, keeping size and direction, so that its center is the given point. */
  public void setPoint(Point center) {
    // This inverts getPoint for the current width, height and direction, so size and direction
    // must be set before the center.
    anchorX = center.x + dy * width * 0.5 - dx * height * 0.5;
    anchorY = center.y - dx * width * 0.5 - dy * height * 0.5;
  }

  /** A copy of this box moved by (tx, ty). */
  public OrientedBox translate(double tx, double ty) {
    // The copy constructor carries over size, direction and depth, so only the anchor changes.
    final OrientedBox box = new OrientedBox(this);
    box.setAnchor(anchorX + tx, anchorY + ty);
    return box;
  }

  public double getDepth() {
    return depth;
  }

  public void setDepth(double depth) {
    this.depth = depth;
  }

  /** The smallest axis-parallel rectangle holding the box. */
  public Bounds getBounds() {
    // Taking the min and max over the corners gives back the constructing bounds for an upright
    // box.
    final Point[] c = corners(this);
    double minX = c[0].x;
    double minY = c[0].y;
    double maxX = minX;
    double maxY = minY;
    for (int i = 1; i < c.length; i++) {
      minX = Math.min(minX, c[i].x);
      minY = Math.min(minY, c[i].y);
      maxX = Math.max(maxX, c[i].x);
      maxY = Math.max(maxY, c[i].y);
    }
    return new Bounds(minX, minY, maxX - minX, maxY - minY);
  }

  /** The four corners in order around the box, starting at the anchor. */
  public static Point[] corners(OrientedBox box) {
    // r is the width side along (-dy, dx) and u is the height side along the up vector. The
    // corners come in the order anchor, anchor + r, anchor + r + u, anchor + u.
    final double rx = -box.dy * box.width;
    final double ry = box.dx * box.width;
    final double ux = box.dx * box.height;
    final double uy = box.dy * box.height;
    return new Point[] {
        new Point(box.anchorX, box.anchorY),
        new Point(box.anchorX + rx, box.anchorY + ry),
        new Point(box.anchorX + rx + ux, box.anchorY + ry + uy),
        new Point(box.anchorX + ux, box.anchorY + uy)};
  }

  /** Whether the point lies in the box grown by eps on every side. */
  public static boolean contains(OrientedBox box, Point p, double eps) {
    // Coordinates relative to the anchor are projected onto the right and up axes. For the example
    // box, (25, 40) gives 15 along the width and 20 along the height, inside [0, 30] and [0, 40].
    final double px = p.x - box.anchorX;
    final double py = p.y - box.anchorY;
    final double alongWidth = -box.dy * px + box.dx * py;
    final double alongHeight = box.dx * px + box.dy * py;
    return alongWidth >= -eps && alongWidth <= box.width + eps
        && alongHeight >= -eps && alongHeight <= box.height + eps;
  }

  /** Whether the box and the rectangle overlap or lie less than eps apart. */
  public static boolean overlaps(OrientedBox box, Bounds bounds, double eps) {
    final Point[] other = {
        new Point(bounds.x, bounds.y),
        new Point(bounds.x + bounds.width, bounds.y),
        new Point(bounds.x + bounds.width, bounds.y + bounds.height),
        new Point(bounds.x, bounds.y + bounds.height)};
    // This is a separating axis test over the rectangle's two axes and the box's two axes; the
    // shapes overlap only if none of these axes separates them.
    return !separated(box, other, 1, 0, eps) && !separated(box, other, 0, 1, eps)
        && !separated(box, other, box.dx, box.dy, eps)
        && !separated(box, other, -box.dy, box.dx, eps);
  }

  /** Whether the box and the segment meet or lie less than eps apart. */
  public static boolean intersectsSegment(OrientedBox box, Segment segment, double eps) {
    final Point[] other = {segment.getStart(), segment.getEnd()};
    // The axes are the box's two axes plus the segment's normal. A zero-length segment has a zero
    // normal, which separated never counts as separating.
    return !separated(box, other, box.dx, box.dy, eps)
        && !separated(box, other, -box.dy, box.dx, eps)
        && !separated(box, other, -segment.getDeltaY(), segment.getDeltaX(), eps);
  }

  /**
   * Whether the projections of the box and of the given convex point set onto the axis (ax, ay)
   * lie more than eps apart.
   */
  private static boolean separated(OrientedBox box, Point[] other, double ax, double ay,
      double eps) {
    // Normalizing the axis makes the projected values, and therefore eps, distances.
    final double length = Math.sqrt(ax * ax + ay * ay);
    if (length == 0) {
      return false;
    }
    final Point[] c = corners(box);
    double min1 = Double.MAX_VALUE;
    double max1 = -Double.MAX_VALUE;
    for (int i = 0; i < c.length; i++) {
      final double v = (c[i].x * ax + c[i].y * ay) / length;
      min1 = Math.min(min1, v);
      max1 = Math.max(max1, v);
    }
    double min2 = Double.MAX_VALUE;
    double max2 = -Double.MAX_VALUE;
    for (int i = 0; i < other.length; i++) {
      final double v = (other[i].x * ax + other[i].y * ay) / length;
      min2 = Math.min(min2, v);
      max2 = Math.max(max2, v);
    }
    // A gap of exactly eps does not count as separated.
    return min2 - max1 > eps || min1 - max2 > eps;
  }
}
