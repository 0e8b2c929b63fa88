/*
 * Compares the layers from the map with the arguments swapped, so a node in layer 3 sorts before
 * one in layer 1. Nodes of the same layer compare as 0.
 */
package graph.support;

import app.graph.NodeBoolMap;
import app.util.Comparisons;

import java.util.Comparator;

/**
 * Orders nodes by layer descending, so that the layer assigner moves the lowest nodes down first
 * and every node meets its successors already moved.
 */
class SubtreeComparator implements Comparator {
  private final NodeBoolMap layerMap;

  /** The layer assigner that creates the comparator passes itself; the order needs none of it. */
  SubtreeComparator(LayerAssigner layerer, NodeBoolMap layerMap) {
    this.layerMap = layerMap;
  }

  public int compare(Object o1, Object o2) {
    return Comparisons.compare(layerMap.getInt(o2), layerMap.getInt(o1));
  }
}
