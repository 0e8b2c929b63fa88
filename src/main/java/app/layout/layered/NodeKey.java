/*
 * Wraps a port candidate so that keys match only for the same candidate instance; instances come
 * from of.
 */
package app.layout.layered;

/**
 * Map key that compares the wrapped object by identity.
 */
class NodeKey {
  final app.layout.PortCandidate key;

  private NodeKey(final app.layout.PortCandidate key) {
    this.key = key;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final NodeKey that = (NodeKey) o;

    // Reference equality, not equals, decides a match, so two keys wrapping one candidate are
    // equal.
    return key == that.key;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  static NodeKey of(final app.layout.PortCandidate key) {
    return new NodeKey(key);
  }
}
