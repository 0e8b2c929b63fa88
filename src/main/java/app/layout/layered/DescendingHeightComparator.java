package app.layout.layered;

import app.util.Comparers;

import java.util.Comparator;

class DescendingHeightComparator implements Comparator {
    public int compare(final Object lhs, final Object rhs) {
        final HeightEntry kEntry = (HeightEntry) lhs;
        final HeightEntry dEntry = (HeightEntry) rhs;
        // Arguments are swapped so that larger heights sort first.
        return Comparers.compare(
                /* descending order of height */
                dEntry.height, kEntry.height);
    }
}
