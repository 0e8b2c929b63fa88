package app.layout;

/**
 * A layout algorithm: it tells whether it can lay out a layout graph and lays it out in place.
 */
public interface Layouter {
  /** Key of the data provider that gives each node an identifier. */
  Object NODE_ID_KEY = "Layouter.NODE_ID_KEY";

  /** Key of the data provider that gives each node its label layouts. */
  Object NODE_LABEL_KEY = "Layouter.NODE_LABEL_KEY";

  /** Key of the data provider that gives each edge its label layouts. */
  Object EDGE_LABEL_KEY = "Layouter.EDGE_LABEL_KEY";

  /** Default data provider key of layouters that let their key be changed. */
  Object DEFAULT_KEY = "Layouter.DEFAULT_KEY";

  /** Tells whether this layouter can lay out the graph. */
  boolean canLayout(LayoutGraph graph);

  /** Lays out the graph. */
  void doLayout(LayoutGraph graph);
}
