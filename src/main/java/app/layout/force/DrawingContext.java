package app.layout.force;

import app.graph.Node;
import java.util.List;

/**
 * What a caller's drawing tells {@link NodeBoundsProvider}: the labels of its nodes and the layout
 * of its graph. The caller implements it.
 */
interface DrawingContext {
  /** Returns the labels of the drawing. */
  Labeling getLabeling();

  /** Returns the layout of the drawn graph. */
  app.layout.LayoutGraph getLayout();

  /** The labels of a drawing. */
  interface Labeling {
    /** Returns the labels of the node. */
    Labels getLabels(Node v);
  }

  /** The labels of one node. */
  interface Labels {
    /** Returns the labels in a list. */
    List getList();
  }
}
