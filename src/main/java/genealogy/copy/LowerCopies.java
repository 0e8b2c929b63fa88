/*
 * Wraps a data provider so that lookups for a copy go to its original through
 * GenealogyCopier.originalOf; keys with no recorded original are passed on unchanged.
 */
package genealogy.copy;

import app.graph.DataMap;

/**
 * A data provider of a copied graph: for a copy it answers with the value that the provider of
 * the original graph has for its original.
 */
final class LowerCopies implements DataMap {
  private final DataMap provider;

  LowerCopies(GenealogyCopier copier, DataMap provider) {
    this.provider = provider;
  }

  /**
   * Every getter maps the key the same way before delegating.
   */
  public Object get(Object key) {
    return provider.get(GenealogyCopier.originalOf(key));
  }

  public boolean getBool(Object key) {
    return provider.getBool(GenealogyCopier.originalOf(key));
  }

  public int getInt(Object key) {
    return provider.getInt(GenealogyCopier.originalOf(key));
  }

  public double getDouble(Object key) {
    return provider.getDouble(GenealogyCopier.originalOf(key));
  }
}
