/*
 * Holds only the string key under which callers register and look up the provider; no instance can
 * be made.
 */
package app.layout.layered;

/**
 * Key of the provider that gives, for the graph itself, the map from a node (or the object that
 * the node id map gives for it) to the list of its {@link EdgeConstraint}s.
 */
public final class PortMarkers {
  public static final Object tracker = "PortMarkers.tracker";

  private PortMarkers() {
  }
}
