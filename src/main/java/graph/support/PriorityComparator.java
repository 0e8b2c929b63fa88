/*
 * Orders edges so that those whose layout info is marked fixed come before all others, and breaks
 * ties with one of two injected comparators. Two fixed edges are ordered by secondary, two
 * non-fixed edges by primary, and an edge with null layout info counts as non-fixed.
 */
package graph.support;

import app.graph.Edge;
import app.layout.LayoutInfo;
import app.util.Ordering;
import java.util.Comparator;

class PriorityComparator implements Comparator, Ordering
{
    /**
     * Package-visible and not final, so the two comparators can be replaced after construction.
     */
    Comparator primary;
    Comparator secondary;
    private final GeometryUtil geometryUtil;
    
    PriorityComparator(final GeometryUtil geometryUtil, final Comparator primary, final Comparator secondary) {
        super();
        this.geometryUtil = geometryUtil;
        this.primary = primary;
        this.secondary = secondary;
    }
    
    /**
     * Example: a fixed edge against a non-fixed one returns -1, and the reverse returns 1,
     * whatever the two comparators would say.
     */
    public int compare(final Object o1, final Object o2) {
        final LayoutInfo oli = this.geometryUtil.getLayoutInfo((Edge)o1);
        final LayoutInfo oldi = this.geometryUtil.getLayoutInfo((Edge)o2);
        if (oli != null && oli.isFixed()) {
            if (oldi != null && oldi.isFixed()) {
                return this.secondary.compare(o1, o2);
            }
            return -1;
        }
        else {
            if (oldi != null && oldi.isFixed()) {
                return 1;
            }
            return this.primary.compare(o1, o2);
        }
    }
}
