package layout.orthogonal;

import app.util.Comparisons;
import app.util.Ordering;

import java.util.Comparator;

/**
* A comparator for segments. Segments are first ordered by the side they report for
* the sort side of the router, then, depending on that side, by the x-coordinates of
* their start and end points.
* */
class SegmentComparator implements Comparator, Ordering
  {
  /**
  * The router whose sort side is used.
  */
  private final SweepRouter outer;

  SegmentComparator(final SweepRouter router)
    {
    outer = router;
    }

  /**
  * Compares the segments <code>a</code> and <code>b</code>.
  */

  public int compare(Object a, Object b)
    {
    Segment o1, o2;
    byte diffSides, side;
    int dist;

    o1 = (Segment) a;
    o2 = (Segment) b;

    // Both sides use the router's current sort side. It must not change while a sort with this
    // comparator runs.
    side = o1.sideFor(SweepRouter.sortSide(outer));
    diffSides = o2.sideFor(SweepRouter.sortSide(outer));

    //produce a vague order at first.
    if (side != diffSides)
      {
      return Comparisons.compare(side, diffSides);
      }

    //we're looking at segments with the same side

    switch (side)
      {
      // Cases 0 and 3 only decide nested and disjoint intervals. Partly overlapping intervals fall
      // through to the start/end order below.
      case 0:
        //one x-interval strictly inside the other
        if (o1.start.x > o2.start.x && o1.end.x < o2.end.x)
          return -1;
        if (o2.start.x > o1.start.x && o2.end.x < o1.end.x)
          return 1;

        //disjoint x-intervals
        if (o1.end.x < o2.start.x)
          return -1;
        if (o2.end.x < o1.start.x)
          return 1;
        break;

      // Cases 1 and 2 mirror each other and always return, 0 only for identical intervals.
      case 1:
        //both ends further right
        if (o1.start.x > o2.start.x && o1.end.x > o2.end.x)
          return -1;
        if (o2.start.x > o1.start.x && o2.end.x > o1.end.x)
          return 1;

        //same start or same end
        if (o1.start.x == o2.start.x)
          return (o1.end.x == o2.end.x) ? 0 : (o1.end.x > o2.end.x) ? -1 : 1;
        if (o1.end.x == o2.end.x)
          return (o1.start.x > o2.start.x) ? -1 : 1;

        return (o1.start.x <= o2.start.x) ? -1 : 1;

      case 2:
        //both ends further left
        if (o1.start.x < o2.start.x && o1.end.x < o2.end.x)
          return -1;
        if (o2.start.x < o1.start.x && o2.end.x < o1.end.x)
          return 1;

        //same start or same end
        if (o1.start.x == o2.start.x)
          return (o1.end.x == o2.end.x) ? 0 : (o1.end.x < o2.end.x) ? -1 : 1;
        if (o1.end.x == o2.end.x)
          return (o1.start.x < o2.start.x) ? -1 : 1;

        return (o1.start.x >= o2.start.x) ? -1 : 1;

      case 3:
        //one x-interval strictly around the other
        if (o1.start.x < o2.start.x && o1.end.x > o2.end.x)
          return -1;
        if (o2.start.x < o1.start.x && o2.end.x > o1.end.x)
          return 1;

        //disjoint x-intervals
        if (o1.end.x < o2.start.x)
          return -1;
        if (o2.end.x < o1.start.x)
          return 1;
        break;
      default:
        break;
      }

    //order by the start, then by the end
    dist = Comparisons.compare(o1.start.x, o2.start.x);
    if (dist == 0)
      {
      dist = Comparisons.compare(o1.end.x, o2.end.x);

      if (dist == 0)
        {
        return -Comparisons.compare(o1.start.x, o2.start.x);
        }
      }

    return dist;
    }
  }
