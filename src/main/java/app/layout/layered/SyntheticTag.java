/*
 * Holds a single int key, starting at 0, read through getKey.
 */
package app.layout.layered;

/** A tag with a key, which the reverse key comparator orders by. */
final class SyntheticTag {
  int key;

  int getKey() {
    return key;
  }
}
