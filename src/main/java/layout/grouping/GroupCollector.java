package layout.grouping;

import app.graph.DataHolder;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeList;
import app.util.EdgeTrial;

/**
 * Collects the content of a group node and records it, together with the
 * group's edges, in an edge trial.
 */
class GroupCollector {
  private final GroupingSettings outer;
  /**
   * The group hierarchy of the graph.
   */
  private LayoutFlags hierarchy;

  /**
   * Records the collected nodes and edges.
   */
  private EdgeTrial trial;

  /**
   * Creates a new instance of GroupCollector.
   */
  GroupCollector( GroupingSettings outer, DataHolder gi,
      LayoutFlags hierarchy ) {
    this.outer = outer;
    this.hierarchy = hierarchy;
    trial = new EdgeTrial( gi );
  }

  /**
   * Determines the nodes that belong to the group of nodes, recursively.
   * 
   * @param root the group node to collect from.
   */
  public void collectGroup( Node root ) {
    trial.begin();
    // A non-group root is recorded alone, with no children or edges. A null root passes on and
    // collects the top-level children.
    if( root != null && !GroupingSettings.isGroupNode( outer, root ) ) {
      trial.unhide( root, false );
      return;
    }
    
    NodeList children = new NodeList();
    NodeList toCollect = new NodeList( hierarchy.getChildren( root ) );
    
    // A breadth-first worklist. Nested group nodes are listed as children, but their contents are
    // left to their own collection.
    while( !toCollect.isEmpty( ) ) {
      Node child = toCollect.pop();
      children.add( child );

      if( GroupingSettings.isHierarchyGroup( outer, child, hierarchy ) ) {
        if( GroupingSettings.isGroupNode( outer, child ) ) continue; //already a separate group
        toCollect.addAll( hierarchy.getChildren( child ) );
      }
    }
    
    trial.unhide( children, true );
    // If the filter rejects the root, only its children are recorded.
    if( !GroupingSettings.getGroupFilter( outer ).isGroup( root ) ) return;
    trial.unhide( root, true );
    EdgeCursor pecL;
    //register proper edges
    for( pecL = root.edges(); pecL.ok(); pecL.next() )
      if( !GroupingSettings.getGroupFilter( outer ).isExtra( pecL.edge() ) && hierarchy.portsOf( pecL.edge().opposite( root ), root ) != null )
        trial.removeEdge( pecL.edge() );
  }

  /**
   * Restores any recorded nodes and edges.
   */
  public void finishCollect() {
    trial.unhideAll();
  }
}
