package app.util;

import java.util.Comparator;

/**
 * Marks a comparator that defines an ordering of layout elements.
 */
public interface Ordering extends Comparator {
}
