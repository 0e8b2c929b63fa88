/*
 * Gathers three-way comparisons written with explicit comparisons, thin sort wrappers, and
 * comparators that read int values from a data map on every comparison.
 */
package app.util;

import app.graph.DataMap;
import app.graph.Edge;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Static three-way comparisons of primitive values and stable sort helpers.
 */
public final class Comparisons {
  private Comparisons() {
  }

  public static int compare(int a, int b) {
    // Comparing instead of subtracting avoids overflow: a - b for a = Integer.MIN_VALUE and b = 1
    // wraps to a positive number, while this returns -1.
    return a < b ? -1 : (a > b ? 1 : 0);
  }

  public static int compare(byte a, byte b) {
    return a < b ? -1 : (a > b ? 1 : 0);
  }

  /** Equal values, also 0.0 and -0.0, compare as 0. */
  public static int compare(float a, float b) {
    return a < b ? -1 : (a > b ? 1 : 0);
  }

  /** Equal values, also 0.0 and -0.0, compare as 0. */
  public static int compare(double a, double b) {
    return a < b ? -1 : (a > b ? 1 : 0);
  }

  /** Sorts the array; equal elements keep their order. */
  public static void sort(Object[] array, Comparator c) {
    // Arrays.sort on objects is stable, which keeps equal elements in their order.
    Arrays.sort(array, c);
  }

  /** Sorts the elements from index from (inclusive) to to (exclusive); equal elements keep their order. */
  public static void sort(Object[] array, int from, int to, Comparator c) {
    Arrays.sort(array, from, to, c);
  }

  /** Sorts the list in place. */
  public static void sort(List list, Comparator c) {
    list.sort(c);
  }

  /** Orders keys by ascending int value in the given map. */
  public static Comparator comparator(final DataMap values) {
    return new Comparator() {
      public int compare(Object o1, Object o2) {
        // With the values a=3 and b=1 this returns 1, so b sorts before a.
        return Comparisons.compare(values.getInt(o1), values.getInt(o2));
      }
    };
  }

  /** Orders edges by ascending int value of their target nodes in the given map. */
  public static Comparator edgeComparator(final DataMap values) {
    return new Comparator() {
      public int compare(Object o1, Object o2) {
        // Edges with the same target, or with targets of equal value, compare as 0 and so keep
        // their order in a stable sort.
        return Comparisons.compare(values.getInt(((Edge) o1).target()),
            values.getInt(((Edge) o2).target()));
      }
    };
  }
}
