package app.layout.force;

/**
 * A pluggable model of the forces to be used in the spring embedder.
 */
public interface ForceModel {
  /**
   * Lower bound used by the models for distances, so that forces stay finite.
   */
  double EPSILON = 0.001d;

  // computes the force acting on the given node into the buffer and returns it
  Point3D computeForce(NodeData node, LayoutContext g, 
      MutableVector forceBuffer);
}
