package layout.orthogonal;

import app.graph.Edge;

/**
  * Models edge segments as obstacles for routing corridors.
  *
  * If the segment does not overlap a given corridor, the EdgeObject
  * reports an overlap value of 0.
  */
abstract class EdgeObject {

  int index;

  /** Computes the overlap value of this EdgeObject with the given
    * corridor.
    */
  abstract double overlapLength(Edge e, double corridor, double start,
      double end, Crossing crossing);

  /** Creates the Range covered by this object. */
  abstract Range createObject(boolean inverted, double mainAxis);

}
