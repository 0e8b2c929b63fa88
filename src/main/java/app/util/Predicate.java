package app.util;

/**
 * A test on objects.
 */
public interface Predicate {
  /** Whether the object passes the test. */
  boolean test(Object o);
}
