package app.layout.layered;

import app.graph.Edge;
import app.layout.LayoutInfo;

/**
 * Takes the port constraint that an end of an edge is given.
 */
interface InfoSink {
  /** Gives the leading end (atSource) or the trailing end of the edge the port constraint. */
  void put(Edge edge, boolean atSource, LayoutInfo info);
}
