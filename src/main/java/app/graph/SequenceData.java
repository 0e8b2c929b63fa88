package app.graph;

/**
 * Data that is bound to a sequence of nodes of a graph, for example a node order that a layout
 * keeps.
 */
public interface SequenceData {
  /** Applies this data to the given sequence of nodes of the graph. */
  void apply(DataHolder graph, NodeList sequence);
}
