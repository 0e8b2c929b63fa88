/*
 * Orders segments with horizontal ones before non-horizontal ones, and within the same orientation
 * by ascending priority; equal priority compares as 0.
 */
package app.routing;

import java.util.Comparator;

class SegmentComparator implements Comparator {
	SegmentComparator()
	{ }

	public int compare( Object o1, Object o2 )
	{
		Segment seg1 = (Segment) o1;
		Segment seg2 = (Segment) o2;

		if( seg1.isHorizontal() && ! seg2.isHorizontal() )
			return -1;
		if( ! seg1.isHorizontal() && seg2.isHorizontal() )
			return 1;

		int prio1 = seg1.getPriority();
		int prio2 = seg2.getPriority();
						
		if( prio1 < prio2 )
			return -1;
		if( prio1 > prio2 )
			return 1;
		return 0;
	}
}
