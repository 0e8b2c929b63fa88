/*
 * Identifies an edge by its ordered source and target nodes; two keys are equal only when both
 * ends are the identical node objects in the same direction.
 */
package app.layout.genealogy;

import app.graph.Node;

/**
 * Small helper class used to identify edges with their source
 * and target.
 */
final class EdgeKey
{
  private final Node source;
  private final Node target;

  EdgeKey(final Node source, final Node target){
    this.source = source;
    this.target = target;
  }

  public boolean equals(final Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    final EdgeKey ekey = (EdgeKey)o;
    return target == ekey.target && source == ekey.source;
  }

  /**
   * Combines the two node hashes as source*31 + target, so swapped ends usually hash differently.
   */
  public int hashCode() {
    int result;
    result = source.hashCode();
    result = 31 * result + target.hashCode();
    return result;
  }
}
