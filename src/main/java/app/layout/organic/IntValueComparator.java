/*
 * Orders edges in ascending order of the int each one has in the owning EdgeOrdering's value map,
 * so a sort with it lists lower values first; equal values compare as 0.
 */
package app.layout.organic;

import app.graph.Edge;

import java.util.Comparator;

/**
 * Sorts edges in increasing order of the int values stored for them.
 */
class IntValueComparator implements Comparator
{
    private final EdgeOrdering owner;

    IntValueComparator(EdgeOrdering owner)
    {
        this.owner = owner;
    }

    public int compare(Object object1, Object object2)
    {
        Edge edge1 = (Edge) object1;
        Edge edge2 = (Edge) object2;
        int I1 = EdgeOrdering.valuesOf(owner).getInt(edge1);
        int I2 = EdgeOrdering.valuesOf(owner).getInt(edge2);
        // Comparing explicitly, instead of returning I1 - I2, avoids int overflow when the two
        // values have opposite signs.
        if (I1 > I2) {
            return 1;
        } else if (I1 < I2) {
            return -1;
        } else {
            return 0;
        }
    }
}
