package app.layout.layered;

/**
 * Base of the constraint recorders: the keys under which a constraint graph publishes its id map
 * and its placement map.
 */
public abstract class ConstraintFactory {
  /** Key of the map from a caller id to its node in the constraint graph. */
  public static final Object ID_MAP_KEY = "ConstraintFactory.ID_MAP_KEY";

  /** Key of the node map that places a node first (true) or last (false) in its layer. */
  public static final Object PLACEMENT_KEY = "ConstraintFactory.PLACEMENT_KEY";
}
