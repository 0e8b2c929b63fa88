package app.view;

import app.geom.OrientedPoint;

/**
 * Interpolates position and orientation between two oriented points.
 */
final class AngleInterpolator
{
  final private OrientedPoint from, to;
  final private double startAngle, sweep;
  final OrientedPoint current;

  AngleInterpolator(OrientedPoint start, OrientedPoint end) {
    from = start;
    startAngle = from.getAngle();
    to = end;

    //determine angle distance and direction
    double angle = to.getAngle() - startAngle;
    // The difference is reduced to the shortest turn in [-pi, pi]. For example, from 0.1 to 6.2
    // the raw 6.1 exceeds pi and becomes -(2pi - 6.1), about -0.18.
    if (angle != 0) {

      //negative angle?
      boolean negative = angle < 0;
      if (negative) angle = -angle;

      //scale down to interval [0, 2*pi]
      if (angle > 2 * Math.PI) {
        //get largest value below angle, that
        //can be subtracted w/o going negative
        angle -= 2*Math.PI * Math.floor(angle / (2*Math.PI));
      }

      //value > Pi? cw/ccw turn is faster then
      boolean flip = angle > Math.PI;
      if (flip) angle = 2*Math.PI - angle;

      if (flip ^ negative) angle = -angle;
    }

    //save sweep angle
    sweep = angle;
    // current is a working copy that interpolate updates in place; start and end are only read.
    current = new OrientedPoint(start);
  }

  /**
   * Position and angle agree only if startWeight = 1 - weight, because the angle uses weight
   * alone.
   */
  void interpolate(double startWeight, double weight) {
    //linear interpolation for angle and direction
    boolean inRange = weight > 0;
    // A weight of 0 or less snaps to the start and 1 or more to the end; there the direction is
    // copied instead of the angle being recomputed.
    if (!inRange || weight >= 1) {
      if (inRange) {
        current.setLocation(to.getX(), to.getY());
        current.setDirection(to.getDirectionX(), to.getDirectionY());
      } else {
        current.setLocation(from.getX(), from.getY());
        current.setDirection(from.getDirectionX(), from.getDirectionY());
      }

      return;
    }//if inRange

    //interpolate position
    current.setLocation(
      startWeight*from.getX() + weight*to.getX(),
      startWeight*from.getY() + weight*to.getY());

    //interpolate angle
    current.setAngle(startAngle + weight*sweep);
  }//method interpolate
}//class AngleInterpolator
