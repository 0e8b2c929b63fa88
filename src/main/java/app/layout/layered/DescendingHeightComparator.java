/*
 * Orders HeightEntry objects from greatest to smallest height by comparing the second entry's
 * height against the first entry's.
 */
package app.layout.layered;


import java.util.Comparator;
import app.util.Comparisons;

class DescendingHeightComparator implements Comparator {
    public int compare(final Object lhs, final Object rhs) {
        final HeightEntry kEntry = (HeightEntry) lhs;
        final HeightEntry dEntry = (HeightEntry) rhs;
        return Comparisons.compare(
                /* descending order of height */
                dEntry.height, kEntry.height);
    }
}
