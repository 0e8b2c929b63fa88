package layout.grouping;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.BaseLayouter;
import app.layout.Layouter;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import app.layout.LayoutGraph;

/**
 * Lays out a grouped graph level by level. Each level is laid out on its own
 * by the core layouter, and the group node of a level is resized to fit the
 * level's contents.
 */
public class GroupLayouter extends BaseLayouter {

  /// The hierarchy of group nodes for the graph to layout.
  private LayoutFlags groupHierarchy;
  /// The bounds calculator for the layout of the group nodes.
  private BoundsCalculator boundsCalculator;

  /**
   * Creates a new instance of GroupLayouter that uses the given core layout
   * to calculate group node positions.
   * 
   * @param layouter The core layouter.
   */
  public GroupLayouter( Layouter layouter ) {
    // The bounds calculator is created here, but its settings are only set when doLayout runs.
    super( layouter );
    boundsCalculator = new BoundsCalculator( );
  }
  
  /**
   * Creates a new instance of GroupLayouter without a core layouter.
   */
  public GroupLayouter() {
    super();
    boundsCalculator = new BoundsCalculator( );
  }  
  
  /**
   * Assigns a level to every node of the given graph and stores it in the
   * given node map.
   * @return The number of levels calculated.
   */
  protected int countGroupLevels( LayoutGraph gi, NodeBoolMap levels ) {
    // Levels are numbered from 0 in the order the top groups are visited.
    int levelCount = 0;
    NodeList groups = groupHierarchy.collectGroups( groupHierarchy.getGroupNodes() );
    // Duplicates are removed so that no group is visited twice as a root.
    groups.removeDuplicates();
    
    // -1 means "no level yet". assignLevels only touches nodes with a negative level.
    for( NodeCursor nc = gi.nodes(); nc.ok(); nc.next() )
      levels.set( nc.node(), -1 );      

    for( NodeCursor nc = groups.cursor(); nc.ok(); nc.next() ) {
      if( !groupHierarchy.isGroupNode( nc.node() ) )
        continue;
      Node root = nc.node();
      // Only groups with no in- or out-edges in the hierarchy start a level of their own.
      if( !( groupHierarchy.getInEdges( root ).isEmpty() &&
             groupHierarchy.getOutEdges( root ).isEmpty() ) )
        continue;
      // if the assignment was successful, increase levels
      if( assignLevels( gi, root, levels, levelCount ) > 0 )
        levelCount++;
    }
    // the remaining nodes below the top of the hierarchy form one more level
    if( assignLevels( gi, null, levels, levelCount ) > 0 )
      levelCount++;
    
    return levelCount;
  }

  /**
   * Assigns the given level to all children of the given group that have no
   * level yet, descending into child groups.
   * @return The number of nodes that got a level.
   */
  int assignLevels( DataHolder gi, Node group, NodeBoolMap levels, int level ) {
    // A node that already has a level keeps it, so the first root to reach a node decides its
    // level.
    int ans = 0;
    for( NodeCursor nc = groupHierarchy.getChildren( group ).cursor(); nc.ok(); nc.next() ) {
      if( levels.getInt( nc.node() ) < 0 ) {
        levels.set( nc.node(), level );
        ans++;
        if( groupHierarchy.isGroupNode( nc.node() ) ) {
          // Child groups get the same level as their parent, and their nodes are counted in the
          // result.
          ans += assignLevels( gi, nc.node(), levels, level );
        }
      }
    }
    return ans;
  }
  
  // -------------------------------------------------- Layouter Implementation
  
  /**
   * Lays out the given graph one level at a time.
   * @param gi The graph to lay out.
   */
  public void doLayout( LayoutGraph gi ) {
    // An empty graph returns before any hierarchy or level map is touched.
    if( gi.isEmpty() ) return;

    final double gridSize = getGridSize();
    groupHierarchy = new LayoutFlags( gi );
    boundsCalculator.setSettings( getSettings() );
    NodeBoolMap levels = gi.createNodeMap();
    
    // The result may be 0, in which case all per-level arrays below are empty.
    int levelCount = countGroupLevels( gi, levels );

    // Initialize the collections we'll need to process layout on
    // all the different levels.
    NodeList  [] levelNodes = new NodeList[ levelCount ];
    EdgeList  [] levelEdges = new EdgeList[ levelCount ];
    Bounds    [] levelBounds = new Bounds[ levelCount ];
    Node [] levelRoots = new Node[ levelCount ];
    for( int i = 0; i < levelCount; i++ ) {
      levelNodes[i] = new NodeList( );
      levelEdges[i] = new EdgeList( );
    }
    
    //first, remove all edges and collect in their appropriate lists
    for( EdgeCursor ec = gi.edges(); ec.ok(); ) {
      Edge e = ec.edge();
      // Each edge is filed under the level of its source node. Every source must have a level in
      // 0..levelCount-1.
      levelEdges[ levels.getInt( e.source() ) ].add( e );
      gi.removeEdge( e );
      ec.next();
    }
    
    //now, remove all nodes
    for( NodeCursor nc = gi.nodes(); nc.ok(); nc.next() ) {
      Node n = nc.node();
      levelNodes[levels.getInt( n )].add( n );
      gi.removeNode( nc.node() );
    }
    
    // lay out each level on its own, then set its group to the new size
    for( int i = 0; i < levelCount; i++ ) {
      // Start by re-adding all nodes of this level
      for( NodeCursor nc = levelNodes[i].cursor(); nc.ok(); nc.next() )
        gi.reInsertNode( nc.node() );
      // Then, re-add all edges of this level so that the core algorithm can
      // process them.
      for( EdgeCursor ec = levelEdges[i].cursor(); ec.ok(); ec.next() )
        gi.reInsertEdge( ec.edge() );
      // Finally, have the core layouter set a position for all these nodes.
      super.doLayout( gi );
      
      //determine group (root) node of this level
      for( NodeCursor nc = gi.nodes(); nc.ok(); nc.next() ) {
        // The root of level i is the first parent found whose level is higher than i.
        Node root = groupHierarchy.getParent( nc.node() );
        if( root != null && levels.getInt( root ) > i ) {
          levelRoots[ i ] = root;
          break;
        }
      }
      // A level with no such parent gets no root and no bounds, and its group is not resized.
      Node root = levelRoots[ i ];
      if( root != null ) {
        Rectangle rect = gi.getBoundingBox( );
        Rectangle2D bounds = boundsCalculator.boundsOf
          ( gi, levelRoots[ i ], groupHierarchy.getChildren( levelRoots[ i ] ) );
        
        // grow the bounds so that their center lies on the grid
        double lowerX = gridSize <= 0 ? 0 : Math.round( bounds.getCenterX() / gridSize ) * gridSize - bounds.getCenterX();
        double lowerY = gridSize <= 0 ? 0 : Math.round( bounds.getCenterY() / gridSize ) * gridSize - bounds.getCenterY();
        if( lowerX < 0 ) {
          bounds.setFrame( bounds.getX() + 2*lowerX, bounds.getY(), bounds.getWidth()-2*lowerX, bounds.getHeight() );
        } else {
          bounds.setFrame( bounds.getX(), bounds.getY(), bounds.getWidth()+2*lowerX, bounds.getHeight() );
        }
        if( lowerY < 0 ) {
          bounds.setFrame( bounds.getX(), bounds.getY() + 2*lowerY, bounds.getWidth(), bounds.getHeight()-2*lowerY );
        } else {
          bounds.setFrame( bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()+2*lowerY );
        }
        
        // Position comes from the snapped bounds, but width and height come from the graph box.
        levelBounds[ i ] =
          new Bounds( bounds.getX(), bounds.getY(), rect.width, rect.height );
        gi.setSize( levelRoots[ i ], bounds.getWidth(), bounds.getHeight() );
      }
      
      // Clean up: remove all edges and nodes of this level again
      for( EdgeCursor ec = levelEdges[i].cursor(); ec.ok(); ec.next() )
        gi.removeEdge( ec.edge() );
      // The level is removed again so that the next level is laid out on its own.
      for( NodeCursor nc = levelNodes[i].cursor(); nc.ok(); nc.next() )
        gi.removeNode( nc.node() );
    }
    
    //post-processing: re-add saved nodes and edges to the big graph again
    //start by re-adding the nodes
    for( int i = 0; i < levelCount; i++ ) {
      // All nodes are re-added before any edge, so both ends of every edge exist.
      for( NodeCursor nc = levelNodes[i].cursor(); nc.ok(); nc.next() )
        gi.reInsertNode( nc.node() );
    }
    //then re-add edges
    for( int i = 0; i < levelCount; i++ ) {
      for( EdgeCursor ec = levelEdges[i].cursor(); ec.ok(); ec.next() )
        gi.reInsertEdge( ec.edge() );
    }
    
    // move each level to the position of its group node, snapped to the grid
    // if a grid is set
    if( gridSize <= 0.0d ) {
      // Runs from levelCount-2 down to 0, so the last level (the nodes under the top) is never
      // moved.
      for( int i = levelCount-2; i >= 0; i-- ) {
        Node root = levelRoots[i];
        placeLevel( gi, levelNodes[i], levelEdges[i], gi.getLocation( root ), levelBounds[i] );
      }
    } else {
      Node root;
      for( int i = levelCount-2; i >= 0; i-- ) {
        root = levelRoots[i];
        // The offset is rounded to whole grid steps. For example, root x 47, level x 20 and grid
        // 10 give dx 30 and nx 50.
        double dx = Math.round( (gi.getX( root ) - levelBounds[i].getX()) / gridSize ) * gridSize;
        double dy = Math.round( (gi.getY( root ) - levelBounds[i].getY()) / gridSize ) * gridSize;
        double nx = levelBounds[i].getX() + dx;
        double ny = levelBounds[i].getY() + dy;
        
        placeLevel( gi, levelNodes[i], levelEdges[i], new Point( nx, ny ), levelBounds[i] );
        gi.setLocation( root, nx, ny );
      }
    }
    
    groupHierarchy.dispose();
    // The level map came from gi.getLevels() and is released here.
    gi.disposeNodeMap( levels );
  }
}
