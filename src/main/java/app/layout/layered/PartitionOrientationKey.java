package app.layout.layered;

/** The lanes of a partition, by their index, that the edge-group router puts strand nodes into. */
interface PartitionOrientationKey {
  /** Returns the lane at the index, or null. */
  NodeRecord recordAt(int index);
}
