package app.layout.layered;

import app.layout.LayoutGraph;
import java.util.Comparator;
import app.graph.DataMap;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import graph.algo.GraphConnectivity;
import app.util.Comparisons;
import app.util.GroupDispatcher;

/**
  * <p>Performs ordering on component basis and treats each 
  *  component as a separate ordering problem. The results
  *  of component orderings are merged back into the global
  *  node ordering. The components can be sorted with an optional
  *  comparator.</p>
  */
public class ComponentOrderer implements LayoutStage {
  private LayoutStage inner;
  private GroupHierarchy ranking;
  private Comparator comparator;
  
  /**
    * <p>Constructs an orderer basing its ordering on its underlying
    *  components.</p>
    */
  public ComponentOrderer(LayoutStage inner) {
    // The defaults are DefaultRanking and no comparator, so the groups keep their group index
    // order.
    this(inner, new DefaultRanking(), null);
  }
  
  /**
    * <p>Constructs an orderer basing its ordering on its underlying
    *  components.</p>
    */
  public ComponentOrderer(LayoutStage inner, GroupHierarchy ranking,
                          Comparator comparator) {
    // inner and ranking must be non-null. comparator may be null, which means the groups are not
    // sorted.
    if (inner == null || ranking == null)
      throw new IllegalArgumentException();
    this.comparator = comparator;
    this.ranking = ranking;
    this.inner = inner;
  }
  
  
  /**
    * <p>Orders each component with the inner stage and merges the
    *  results.</p>
    */
  public void apply(LayoutGraph graph, Layers layers, LayoutData data) {
    LayoutStage stage = getInner();
    GroupHierarchy merger = getRanking();
    
    // The map is disposed in the finally block, so it is released even when the inner stage
    // throws.
    NodeBoolMap groupMap = graph.createNodeMap();
    try {
      int groupCount = GraphConnectivity.connectedComponents(graph, groupMap);
      // A single group is ordered directly on the real layers, with no copy and no merge.
      if (groupCount == 1) {
        stage.apply(graph, layers, data);
      } else {
        NodeList[] groups = new NodeList[groupCount];
        for(int index = 0; index < groups.length; index++)
          groups[index] = new NodeList();
        for(NodeCursor cursor = graph.nodes(); cursor.ok(); cursor.next()) {
          // getInt must return an index in the range [0, groupCount), or this throws
          // ArrayIndexOutOfBoundsException.
          groups[groupMap.getInt(cursor.node())].add(cursor.node());
        }
        
        // The order after sorting is the order in which groups are ordered and merged into layers.
        sortGroups(groups, groupMap);
        GroupDispatcher dispatcher = new GroupDispatcher(graph, groupMap);
        for(int index = 0; index < groupCount; index++) {
          // The group is identified by its first node, so every group list must be non-empty.
          dispatcher.set(groupMap.get(groups[index].first()));
          // The copy is taken after earlier groups were merged in. Each group's result is then
          // merged back into layers.
          Layers groupLayers = layers.copy();
          stage.apply(graph, groupLayers, data);
          merger.mergeLayers(graph, data, groupLayers, layers);
        }
        dispatcher.restore();
      }
    } finally {
      graph.disposeNodeMap(groupMap);
    }
  }
  
  protected void sortGroups(NodeList[] groups, DataMap groupMap) {
    Comparator groupComparator = getComparator();
    if (groupComparator != null) {
      Comparisons.sort(groups, groupComparator);
    }
  }
  
  /**
    * <p>Gets the inner layout stage to be invoked after
    *  node grouping.</p>
    */
  public LayoutStage getInner() {
    return inner;
  }
  
  /**
    * <p>Sets the inner layout stage to be invoked after
    *  node grouping.</p>
    */
  public void setInner(LayoutStage inner) {
    if (inner == null)
      throw new IllegalArgumentException();
    this.inner = inner;
  }
  
  /**
    * <p>Gets the object that merges the component orderings.</p>
    */
  public GroupHierarchy getRanking() {
    return ranking;
  }
  
  /**
    * <p>Sets the object that merges the component orderings.</p>
    */
  public void setRanking(GroupHierarchy ranking) {
    if (ranking == null)
      throw new IllegalArgumentException();
    this.ranking = ranking;
  }

  /**
    * <p>Gets the comparator to sort the groups with.</p>
    */
  public Comparator getComparator() {
    return comparator;
  }
  
  /**
    * <p>Sets the comparator to sort the groups with.</p>
    */
  public void setComparator(Comparator comparator) {
    this.comparator = comparator;
  }
}
