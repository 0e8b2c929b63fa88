package app.layout.layered;

import java.util.Comparator;
import app.util.Comparisons;
import app.graph.Node;

/**
  * <p>A comparator for nodes by the layer value of their layout data.</p>
  */
class LayerComparator implements Comparator {
  private final LayoutData data;
  private final LayerCompactionStage owner;

  LayerComparator(LayerCompactionStage owner, LayoutData data) {
    this.owner = owner;
    this.data = data;
  }

  /**
    * <p>Compares two nodes by the layer value of their layout data.</p>
    */
  public int compare(Object first, Object second) {
    // Both arguments must be Node instances with node data. Any other type throws
    // ClassCastException.
    return Comparisons.compare(data.getNodeData((Node)first).getLayer(),
                           data.getNodeData((Node)second).getLayer());
  }
}
