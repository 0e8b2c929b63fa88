/*
 * Records one strand of the edge-group router: its group key, the edges met for that key, the
 * strand node, links to the strands of the same key in neighbouring layer pairs, and per-edge
 * routes. All fields are package-visible and set by the router; the class has no logic of its own.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.Node;
import app.graph.PointList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The record of one strand of the edge-group router: the edges of one group key between two
 * layers, the strand node they pass through in an inserted layer, and the links to the strands
 * of the same key in the layer pairs above and below.
 */
final class Strand {
  /** The group key of the edges. */
  final Object key;

  /** The edges of the group, in the order they were met. */
  final PointList edges = new PointList();

  /** The strand node, once created. */
  Node node;

  /** The strand of the same key in the layer pair above, and the one below. */
  Strand prev;
  Strand next;

  /** The link from the strand above into the strand node, and from it to the strand below. */
  Edge aboveEdge;
  Edge belowEdge;

  /** The edges that continue below the strand and are not yet linked, each once (seen). */
  List pending = new ArrayList();
  /**
   * Used together with pending: an edge is added to pending only if adding it to seen succeeds, so
   * each edge is queued at most once.
   */
  Set seen = new HashSet();

  /** For each edge of the group, the edge that carries it out of (or into) the strand node. */
  final Map routes = new HashMap();

  Strand(Object key) {
    this.key = key;
  }
}
