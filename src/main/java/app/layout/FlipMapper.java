/*
 * Forwards mapping in both directions to the FlipTransform given at construction; only code in
 * this package can create instances.
 */
package app.layout;

import app.geom.Point;

public final class FlipMapper
{

    FlipMapper(FlipTransform transform)
    {
        this.transform = transform;
    }

    public Point mapFrom(Point point)
    {
        return transform.mapFrom(point);
    }

    public Point mapTo(Point point)
    {
        return transform.mapTo(point);
    }

    private final FlipTransform transform;
}
