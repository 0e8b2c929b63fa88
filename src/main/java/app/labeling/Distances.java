/*
 * Static geometry helpers that measure gaps between rectangles (Bounds), possibly rotated boxes
 * (OrientedBox), segments and points. A detected overlap or crossing short-circuits to 0.
 * Otherwise rectangles use axis gaps and other shapes take the smallest point-to-segment distance
 * between outlines through pointSegmentDistance. Boxes facing exactly along an axis are first
 * turned into Bounds so the cheaper rectangle formulas apply.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.Point;
import app.geom.Segment;
import app.geom.OrientedBox;

final class Distances {
    private static final double EPSILON = 0.001D;

    private Distances() {
    }

    /**
     * Holds only when the direction (getDx, getDy) equals one of the four unit axis vectors. The
     * comparisons are exact, so a direction off by rounding takes the polygon route.
     */
    private static boolean isAxisAligned(OrientedBox slab) {
        return (slab.getDx() == 0.0D && slab.getDy() == -1.0D) ||
                (slab.getDx() == 0.0D && slab.getDy() == 1.0D) ||
                (slab.getDx() == -1.0D && slab.getDy() == 0.0D) ||
                (slab.getDx() == 1.0D && slab.getDy() == 0.0D);
    }

    /**
     * Converts an axis-aligned slab into the rectangle it covers.
     */
    private static Bounds toRectangle(OrientedBox slab) {
        boolean speedy = sizeCache.mode != 0;

        double x = 0.0D;
        double y = 0.0D;
        double w = 0.0D;
        double h = 0.0D;

        // Direction (0, -1) keeps width and height but extends from getY toward smaller y: y 10
        // with height 4 spans 6 to 10.
        if (slab.getDx() == 0.0D && slab.getDy() == -1.0D) {
            x = slab.getX();
            y = slab.getY() - slab.getHeight();
            w = slab.getWidth();
            h = slab.getHeight();
            if (!speedy) {
                return new Bounds(x, y, w, h);
            }
        }

        // Direction (0, 1) keeps the sizes but extends from getX toward smaller x.
        if (slab.getDx() == 0.0D && slab.getDy() == 1.0D) {
            x = slab.getX() - slab.getWidth();
            y = slab.getY();
            w = slab.getWidth();
            h = slab.getHeight();
            if (!speedy) {
                return new Bounds(x, y, w, h);
            }
        }

        // Horizontal directions turn the box a quarter, so width and height swap; (1, 0) keeps the
        // anchor as the minimum corner.
        if (slab.getDx() == 1.0D && slab.getDy() == 0.0D) {
            x = slab.getX();
            y = slab.getY();
            w = slab.getHeight();
            h = slab.getWidth();
            if (!speedy) {
                return new Bounds(x, y, w, h);
            }
        }

        // Only (-1, 0) remains. Any other direction yields null, which both callers avoid by
        // testing isAxisAligned first.
        if (slab.getDx() != -1.0D || slab.getDy() != 0.0D) {
            return null;
        }
        x = slab.getX() - slab.getHeight();
        y = slab.getY() - slab.getWidth();
        w = slab.getHeight();
        h = slab.getWidth();
        if (speedy) {
            return null;
        }
        return new Bounds(x, y, w, h);
    }

    /**
     * Only separated rotated boxes reach the edge scan, which by itself cannot see crossings; that
     * is why the overlap test runs first.
     */
    static double distanceRectToShape(Bounds w, OrientedBox slab) {
        if (isAxisAligned(slab)) {
            Bounds rect = toRectangle(slab);
            return rectDistance(w, rect);
        } else if (OrientedBox.overlaps(slab, w, 0.001D)) {
            return 0.0D;
        } else {
            Point[] corners = OrientedBox.corners(slab);
            return rectToPolygonDistance(w, corners);
        }
    }

    static double rectDistance(Bounds w, Bounds rect) {
        if (Bounds.intersects(w, rect)) {
            return 0.0D;
        } else {
            // The gaps are squared and summed, so their order and sign do not matter. For w at
            // (0,0) sized 2x2 and rect at (5,6) sized 1x1, the gaps are 3 and 4, giving a distance
            // of 5.
            double dx = axisGap(w, rect, false);
            double dy = axisGap(w, rect, true);
            return Math.sqrt(dx * dx + dy * dy);
        }
    }

    private static double axisGap(Bounds w, Bounds rect, boolean isWidth) {
        double min1 = isWidth ? w.getX() : w.getY();
        double max1 = isWidth ? w.getX() + w.getWidth() : w.getY() + w.getHeight();

        double min2 = isWidth ? rect.getX() : rect.getY();
        double max2 = isWidth ? rect.getX() + rect.getWidth() : rect.getY() + rect.getHeight();

        return intervalGap(min1, max1, min2, max2);
    }

    /**
     * Signed space between two intervals: negative when the second lies before the first, 0 when
     * they overlap or touch.
     */
    private static double intervalGap(double min1, double max1, double min2, double max2) {
        if (max2 < min1) {
            return max2 - min1;
        } else if (max1 < min2) {
            return min2 - max1;
        } else {
            return 0.0D;
        }
    }

    /**
     * Distance from (px, py) to the segment from (x1, y1) to (x2, y2).
     */
    static double pointSegmentDistance(double x1, double x2, double y1, double y2, double px, double py) {
        // Arguments come as x1, x2, y1, y2, not point by point. The vector (a, b) from the start
        // to the point is projected onto the segment. A non-positive projection leaves t at 0,
        // giving the distance to the start. Otherwise (a, b) is re-based at the end and the same
        // test is repeated there. A positive projection subtracts the squared projection t,
        // leaving the perpendicular distance.
        double dx = x2 - x1;
        double dy = y2 - y1;
        double a = px - x1;
        double b = py - y1;
        double denom = dx * dx + dy * dy;

        double t = 0.0D;
        // A zero-length segment gives a zero projection here, so denom is never divided by and the
        // distance to the start results.
        if (a * dx + b * dy > 0.0D) {
            a = dx - a;
            b = dy - b;
            double dot = a * dx + b * dy;
            if (dot <= 0.0D) {
                t = 0.0D;
                if (sizeCache.mode != 0) {
                    t = dot * dot / denom;
                }
            } else {
                t = dot * dot / denom;
            }
        }

        // For segment (0,0)-(4,0) and point (2,3): the projection is 8 > 0, the re-based (2,-3)
        // also projects to 8, t = 64/16 = 4, and 4 + 9 - 4 = 9 gives 3. Rounding can push the
        // difference below 0, hence the clamp.
        double dist = a * a + b * b - t;
        if (dist < 0.0D) {
            return 0.0D;
        }
        return Math.sqrt(dist);
    }

    /**
     * Smallest of the four endpoint-to-other-segment distances. This equals the segment gap only
     * when the segments do not cross, so callers rule out crossings first.
     */
    private static double minSegmentGap(double x1, double y1, double x2, double y2,
                                        double x3, double y3, double x4, double y4) {
        return Math.min(Math.min(Math.min(
                pointSegmentDistance(x1, x2, y1, y2, x3, y3),
                pointSegmentDistance(x1, x2, y1, y2, x4, y4)),
                pointSegmentDistance(x3, x4, y3, y4, x1, y1)),
                pointSegmentDistance(x3, x4, y3, y4, x2, y2));
    }

    private static double segmentDistance(Segment q1, Segment q2) {
        if (Segment.intersection(q1, q2) != null) {
            return 0.0D;
        }
        double d1 = segmentToPointDistance(q1, q2.getStart());
        double d2 = segmentToPointDistance(q1, q2.getEnd());
        double d3 = segmentToPointDistance(q2, q1.getStart());
        double d4 = segmentToPointDistance(q2, q1.getEnd());
        return Math.min(Math.min(Math.min(d1, d2), d3), d4);
    }

    private static double rectToPolygonDistance(Bounds w, Point[] path) {
        boolean flag = sizeCache.mode != 0;

        double min = Double.MAX_VALUE;
        double right = w.x + w.getWidth();
        double bottom = w.y + w.getHeight();
        int i = 0;

        // Pairs polygon edges, closed by wrapping the last corner to the first through the modulo,
        // with the rectangle's left, right, top and bottom edges.
        while (i < path.length) {
            Point p1 = path[i];
            Point p2 = path[(i + 1) % path.length];

            min = Math.min(min, minSegmentGap(p1.x, p1.y, p2.x, p2.y, w.x, w.y, w.x, bottom));
            min = Math.min(min, minSegmentGap(p1.x, p1.y, p2.x, p2.y, right, w.y, right, bottom));
            min = Math.min(min, minSegmentGap(p1.x, p1.y, p2.x, p2.y, w.x, w.y, right, w.y));
            min = Math.min(min, minSegmentGap(p1.x, p1.y, p2.x, p2.y, w.x, bottom, right, bottom));

            if (flag) {
                break;
            }
            i++;
        }

        return min;
    }

    /**
     * Uses corners 0 to 3 as the outline, closing from corners[3] back to corners[0]; 0 comes only
     * from a crossing found by Segment.intersection.
     */
    static double distancePolygonToSegment(OrientedBox slab, Segment q) {
        Point[] corners = OrientedBox.corners(slab);

        double d0 = segmentDistance(new Segment(corners[0], corners[1]), q);
        double d1 = segmentDistance(new Segment(corners[1], corners[2]), q);
        double d2 = segmentDistance(new Segment(corners[2], corners[3]), q);
        double d3 = segmentDistance(new Segment(corners[3], corners[0]), q);

        return Math.min(Math.min(Math.min(d0, d1), d2), d3);
    }

    static double distanceToPoint(OrientedBox slab, Point p) {
        boolean flag = sizeCache.mode != 0;

        if (isAxisAligned(slab)) {
            Bounds rect = toRectangle(slab);
            return rectToPointDistance(rect, p);
        } else if (OrientedBox.contains(slab, p, 0.001D)) {
            return 0.0D;
        } else {
            Point[] corners = OrientedBox.corners(slab);
            double min = Double.MAX_VALUE;

            int i = 0;
            while (i < corners.length) {
                Point p1 = corners[i];
                Point p2 = corners[(i + 1) % corners.length];

                min = Math.min(min, pointSegmentDistance(p1.x, p2.x, p1.y, p2.y, p.x, p.y));

                if (flag) {
                    break;
                }
                i++;
            }
            return min;
        }
    }

    private static double rectToPointDistance(Bounds w, Point q) {
        if (w.contains(q)) {
            return 0.0D;
        }
        double d = Double.MAX_VALUE;

        // The four calls cover the left, right, top and bottom edges, passing both x values before
        // both y values.
        d = Math.min(d, pointSegmentDistance(
                w.x, w.x, w.y, w.y + w.getHeight(), q.x, q.y));

        d = Math.min(d, pointSegmentDistance(
                w.x + w.getWidth(), w.x + w.getWidth(), w.y, w.y + w.getHeight(),
                q.x, q.y));

        d = Math.min(d, pointSegmentDistance(
                w.x, w.x + w.getWidth(), w.y, w.y,
                q.x, q.y));

        d = Math.min(d, pointSegmentDistance(
                w.x, w.x + w.getWidth(), w.y + w.getHeight(), w.y + w.getHeight(),
                q.x, q.y));

        return d;
    }

    /**
     * Unpacks the endpoints into the x1, x2, y1, y2 order that pointSegmentDistance takes.
     */
    static double segmentToPointDistance(Segment edge, Point p) {
        double x1 = edge.getStart().x;
        double x2 = edge.getEnd().x;
        double y1 = edge.getStart().y;
        double y2 = edge.getEnd().y;
        double px = p.getX();
        double py = p.getY();
        return pointSegmentDistance(x1, x2, y1, y2, px, py);
    }
}
