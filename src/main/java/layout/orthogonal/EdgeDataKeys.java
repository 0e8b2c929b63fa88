/*
 * Holds only two constants and cannot be instantiated, as its constructor is private.
 */
package layout.orthogonal;

/** Keys of the edge maps that {@link LayoutBuilder} fills with the data of an edge's ends. */
final class EdgeDataKeys {
  static final Object SOURCE_DATA = "EdgeDataKeys.SOURCE_DATA";
  static final Object TARGET_DATA = "EdgeDataKeys.TARGET_DATA";

  private EdgeDataKeys() {
  }
}
