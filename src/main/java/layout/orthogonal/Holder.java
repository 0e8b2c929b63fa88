/*
 * Holds one reference set at construction, which getContent returns; it never changes.
 */
package layout.orthogonal;

/** Holds one object, such as the {@link Value} of a node. */
class Holder {
  private final Object content;

  Holder(Object content) {
    this.content = content;
  }

  Object getContent() {
    return content;
  }
}
