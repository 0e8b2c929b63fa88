/*
 * Wraps the port-group map given at construction and hands it out through a static accessor,
 * returning the same map it holds.
 */
package app.diagram.layout;

import app.graph.DataMap;

/**
 * Owner of the port-group lookups: keeps the port groups that the graph gives its edges.
 */
class PortGroupSource {
  private final DataMap portGroups;

  /** A source of the given port groups. */
  PortGroupSource(DataMap portGroups) {
    this.portGroups = portGroups;
  }

  /** The port groups of the source. */
  static DataMap getPortGroups(PortGroupSource source) {
    return source.portGroups;
  }
}
