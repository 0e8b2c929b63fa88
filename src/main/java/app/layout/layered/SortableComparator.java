package app.layout.layered;

import java.util.Comparator;

/**
 * A comparator that is also an {@link app.util.Ordering}.
 */
interface SortableComparator extends Comparator, app.util.Ordering
{
}
