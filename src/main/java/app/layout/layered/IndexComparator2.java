/*
 * Orders nodes by the int stored at each node's index in the array; a negative entry v is read as
 * -(v+1), so -1 counts as 0 and -3 as 2.
 */
package app.layout.layered;

import app.graph.Node;
import app.util.Comparisons;

/*
 * Helper class for sorting.
 */
final class IndexComparator2 implements java.util.Comparator {
	
	final int[] indeces;
 	
	IndexComparator2(int[] indeces) {
		this.indeces = indeces;
	}
	
	public int compare(Object o1, Object o2) {
		int index1 = indeces[((Node)o1).index()];
		int index2 = indeces[((Node)o2).index()];
		if (index1 < 0)
			index1 = -(index1+1);
		if (index2 < 0)
			index2 = -(index2+1);
		return Comparisons.compare(index1, index2);
	}
	
}
