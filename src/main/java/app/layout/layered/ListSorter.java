package app.layout.layered;

import java.util.Comparator;
import app.layout.LayoutGraph;
import app.graph.PointList;

/**
  * <p>Layer ordering implementation that sorts the nodes of each
  *  layer with a client provided comparator.</p>
  */
public class ListSorter implements Ordering {
  /**
   * May be null. It is passed unchanged to PointList.sort.
   */
  private Comparator comparator;
 
  /**
    * <p>Constructs a list-based orderer without a node comparator.
    *  This constructor is identical to invoking
    *  <code>ListSorter(null)</code>.</p>
    */
  public ListSorter() {
    this(null);
  }
  
  /**
    * <p>Constructs a list-based orderer. Initially, the constructed
    *  object uses the specified node comparator to sort the nodes.</p>
    */
  public ListSorter(Comparator comparator) {
    // This goes through setComparator, so an override in a subclass also applies here.
    setComparator(comparator);
  }
  
  /**
    * <p>Gets the associated node comparator.</p>
    */
  public Comparator getComparator() {
    return comparator;
  }

  /**
    * <p>Sets the associated node comparator.</p>
    */
  public void setComparator(Comparator comparator) {
    this.comparator = comparator;
  }
  
  /**
    * <p>Reorders all layers.</p>
    *
    * @param graph the layout graph to read.
    * @param layers the layered graph structure.
    * @param data the layout data associated with the graph.
    * @param layeredGraph the layered graph structure.
    */
  public void order(LayoutGraph graph, Layers layers, 
                          LayoutData data, LayeredGraph layeredGraph) {
    for(int layer = 0; layer < layers.size(); layer++) {
      // Each layer is copied, sorted and installed separately, so nodes never move between layers.
      PointList sorted = new PointList(layers.layerAt(layer).getNodes().cursor());
      sorted.sort(comparator);
      layers.layerAt(layer).setOrder(sorted);
    }
  }
}
