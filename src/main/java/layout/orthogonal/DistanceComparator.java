package layout.orthogonal;

import app.geom.Point;

import java.util.Comparator;

/**
 * Ports of mixed orientation compare an x-distance with a y-distance. Different ports at equal
 * distance compare as 0.
 */
class DistanceComparator implements Comparator
{
  /**
   * The point that the distances are measured to.
   */
  private Point reference;


  public DistanceComparator(Point reference)
  {
    this.reference = reference;
  }

  /**
   * Sets a new reference point.
   * @param p the new reference point.
   */
  public void setReference(Point p)
  {
    this.reference = p;
  }

  /**
   * Compares two ports <code>o1, o2</code> by their distance to the reference point:
   * the x-distance for vertical ports, the y-distance otherwise.
   * <code>null</code> is smaller than any port.
   * @return <code>-1</code> iff the distance of o1 is smaller; 0 iff both distances
   * are equal and +1 otherwise.
   */
  public int compare(Object o1, Object o2)
  {
    PortPatch p1 = (PortPatch) o1, p2 = (PortPatch) o2;
    double dif1, dif2;

    // Nulls sort first, so any null entries end up at the front of a sorted list.
    if (p1 == null && p2 == null)
      return 0;
    if (p1 == null)
      return -1;
    if (p2 == null)
      return 1;

    if (p1.isVertical())
    {
      dif1 = Math.abs(p1.getX() - reference.x);
    }
    else
      dif1 = Math.abs(p1.getY() - reference.y);

    if (p2.isVertical())
    {
      dif2 = Math.abs(p2.getX() - reference.x);
    }
    else
      dif2 = Math.abs(p2.getY() - reference.y);

    if (dif1 < dif2)
      return -1;
    if (dif1 > dif2)
      return 1;

    return 0;
  }
}
