/*
 * Orders edge bends by their BendStyle. With ascending false, side 1 sorts first and side 2 last,
 * and within one side type 16 comes first, then 32, then all others. Ascending true reverses that
 * order unless LayeredLayouter.earlyExit is set, which swaps the operands back. Bends on two
 * different sides that are neither 1 nor 2 compare as equal.
 */
package app.layout.layered;

import app.layout.BendStyle;
import app.layout.EdgeBend;

final class PortOrderComparator implements java.util.Comparator {
	boolean ascending;

	PortOrderComparator(boolean r_ascending) {
		ascending = r_ascending;
	}

	public int compare(Object o1, Object o2) {
		BendStyle pt1;
		BendStyle pt2;
		if (ascending) {
			pt1 = ((EdgeBend)o1).getStyle();
			pt2 = ((EdgeBend)o2).getStyle();
			if (LayeredLayouter.earlyExit) {
				pt1 = ((EdgeBend)o2).getStyle();
				pt2 = ((EdgeBend)o1).getStyle();
			}
		} else {
			pt1 = ((EdgeBend)o2).getStyle();
			pt2 = ((EdgeBend)o1).getStyle();
		}
		final byte a1Type = pt2.getType();
		final byte a2Type = pt1.getType();

		final byte group1 = pt2.getSide();
		final byte group2 = pt1.getSide();
		if (group1 == group2) {
			if (a1Type == a2Type) {
				return 0;
			} else if (a1Type == 16) {
				return -1;
			} else if (a2Type == 16) {
				return 1;
			} else if (a1Type == 32) {
				return -1;
			} else if (a2Type == 32) {
				return 1;
			} else {
				return 0;
			}
		} else if (group1 == 1) {
			return -1;
		} else if (group1 == 2) {
			return 1;
		} else if (group2 == 1) {
			return 1;
		} else if (group2 == 2) {
			return -1;
		} else {
			return 0;
		}
	}
}
