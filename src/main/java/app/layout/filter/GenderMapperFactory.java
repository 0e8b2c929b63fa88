/*
 * Creates the node data provider that turns fill colours into family types for a family-tree
 * layout. Each call builds a new NodeGenderMapper bound to this factory, the view graph and the
 * options.
 */
package app.layout.filter;

import app.graph.DataMap;
import app.options.LayoutOptions;
import app.view.Graph;

/**
 * Owner of the {@link NodeGenderMapper}s; the mappers keep a reference to the factory that made them.
 */
public class GenderMapperFactory {
  /**
   * Returns a provider that gives each node of the view graph "MALE", "FEMALE" or "FAMILY" when
   * its fill colour is that of the option MALE_COLOR, FEMALE_COLOR or FAMILY_COLOR, and null
   * otherwise: the family types that a family-tree layout reads.
   */
  public DataMap createMapper(Graph graph, LayoutOptions options) {
    return new NodeGenderMapper(this, graph, options);
  }
}
