package layout.grouping;

import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractLayouter;
import app.layout.Layouter;
import app.util.EdgeTrial;

import java.util.HashSet;
import app.layout.LayoutGraph;

/**
 * A Layouter that provides grouping functionality for other algorithms.
 * Group nodes are recorded and the grouping keys are hidden while the core
 * layouter runs; afterwards the recorded groups are laid out.
 */
public class GroupingLayouter extends AbstractLayouter {
  /**
   * The layouter that lays out the recorded groups.
   */
  private final GroupingSettings settings;

  /**
   * The grouping maps removed from the graph while the core layouter runs.
   * <code> <ul>
   * <li>groupKeyMap: DataMap that indicates the group nodes.</li> <li>nodeIdMap:
   * Maps a node to an arbitrary object to identify the node.</li>
   * <li>parentIdMap: Maps a node to an arbitrary object to identify this
   * node's parent node.</li> </ul> </code>
   */
  private DataMap groupKeyMap, nodeIdMap, parentIdMap;

  /**
   * Used to record the group nodes to lay out.
   */
  private EdgeTrial recorder;

  /**
   * Creates a new instance of this Layouter with default settings.
   * Group-Layouting is enabled by default.
   */
  public GroupingLayouter() {
    // Grouping is on unless setGroupingEnabled(false) is called.
    settings = new GroupingSettings();
    settings.setEnabled( true );
  }

  /**
   * Creates a new instance of this Layouter with the given core layouter.
   * 
   * @param coreLayouter the Layouter that actually performs the layout of the
   *          graph
   */
  public GroupingLayouter( Layouter coreLayouter ) {
    this();
    setCoreLayouter( coreLayouter );
  }

  /**
   * Returns true if Group-Layouting is enabled or false, otherwise.
   */
  public boolean isGroupingEnabled() {
    return settings.isEnabled();
  }

  /**
   * Configures, if Group-Layouting shall be enabled or not.
   */
  public void setGroupingEnabled( boolean enabled ) {
    settings.setEnabled( enabled );
  }

  /**
   * Records the group nodes of the graph and removes the grouping keys.
   */
  public void prepareLayout( LayoutGraph gi ) {
    // Groups must be collected before the keys are removed, because collecting reads those keys.
    collectGroupNodes( gi );
    removeGroupKeys( gi );
  }

  /**
   * Restores the grouping keys and lays out the recorded groups.
   */
  public void finishLayout( LayoutGraph gi ) {
    // The keys are put back first, so the grouped layout sees them again.
    restoreGroupKeys( gi );
    runGroupedLayout();
  }

  /**
   * Searches the specified graph for groups and records them.
   */
  void collectGroupNodes( DataHolder gi ) {
    // Without a group map nothing is recorded in this call.
    final DataMap groupMap = gi.getDataMap( GroupingKeys.GROUP_KEY );
    if( groupMap == null ) {
      return;
    }

    // With grouping enabled, every group node is recorded. Otherwise a group is recorded only if
    // some node names it as its parent.
    final boolean isRecursive = isGroupingEnabled();
    final HashSet groups = new HashSet();
    if( !isRecursive ) {
      // only groups that are the parent of some node are recorded
      final DataMap pMap = gi.getDataMap( GroupingKeys.PARENT_ID_KEY );
      for( final NodeCursor nc = gi.nodes(); nc.ok(); nc.next() ) {
        groups.add( pMap.get( nc.node() ) );
      }
    }
    recorder = new EdgeTrial( gi );
    final DataMap idMap = gi.getDataMap( GroupingKeys.NODE_ID_KEY );
    for( final NodeCursor nc = gi.nodes(); nc.ok(); nc.next() ) {
      final Node n = nc.node();
      if( groupMap.getBool( n ) ) {
        if( isRecursive || groups.contains( idMap.get( n ) ) ) {
          recorder.hide( n );
        }
      }
    }
  }

  /**
   * Restores the recorded graph and lays out the recorded groups.
   */
  void runGroupedLayout() {
    // The recorder is cleared after use, so a second call does nothing.
    if( recorder != null ) {
      recorder.unhideAll();
      settings.doLayout( (LayoutGraph)recorder.getLayouter() );
      recorder = null;
    }
  }

  /**
   * Configures the Settings for this layout algorithm.
   * 
   * @param aSettings The Settings object that configures this Layout algorithm.
   */
  public void setSettings( BoundsProvider aSettings ) {
    settings.setSettings( aSettings );
  }

  /**
   * Returns the currently active Settings for this layout algorithm.
   */
  public BoundsProvider getSettings() {
    return settings.getSettings();
  }

  /**
   * removes the DataMap arrays from the <code>gi</code>.
   */
  void removeGroupKeys( DataHolder gi ) {
    // The maps are kept in fields so restoreGroupKeys can re-add them. Absent maps stay null and
    // are not re-added.
    groupKeyMap = gi.getDataMap( GroupingKeys.GROUP_KEY );
    nodeIdMap = gi.getDataMap( GroupingKeys.NODE_ID_KEY );
    parentIdMap = gi.getDataMap( GroupingKeys.PARENT_ID_KEY );
    if( groupKeyMap != null ) {
      gi.removeDataProvider( GroupingKeys.GROUP_KEY );
    }
    if( nodeIdMap != null ) {
      gi.removeDataProvider( GroupingKeys.NODE_ID_KEY );
    }
    if( parentIdMap != null ) {
      gi.removeDataProvider( GroupingKeys.PARENT_ID_KEY );
    }
  }

  /**
   * restores the previously removed DataMap arrays to the <code>gi</code>.
   */
  void restoreGroupKeys( DataHolder gi ) {
    if( groupKeyMap != null ) {
      gi.addDataProvider( GroupingKeys.GROUP_KEY, groupKeyMap );
    }
    if( nodeIdMap != null ) {
      gi.addDataProvider( GroupingKeys.NODE_ID_KEY, nodeIdMap );
    }
    if( parentIdMap != null ) {
      gi.addDataProvider( GroupingKeys.PARENT_ID_KEY, parentIdMap );
    }
    // Cleared so that a later restore cannot add the same maps twice.
    groupKeyMap = nodeIdMap = parentIdMap = null;
  }

  // -------------------------------------------------- Layouter Implementation

  public boolean canLayout( LayoutGraph gi ) {
    // Runs the collect, hide and restore cycle around the check, then unhides the recorded
    // groups without laying them out.
    if( getCoreLayouter() != null ) {
      collectGroupNodes( gi );
      removeGroupKeys( gi );
      final boolean answer = getCoreLayouter().canLayout( gi );
      restoreGroupKeys( gi );
      if( recorder != null ) {
        recorder.unhideAll();
        recorder = null;
      }
      return answer;
    } else {
      return true;
    }
  }

  /**
   * Does nothing if there is no core-layouter. Otherwise the grouping keys
   * are hidden while the core-layouter runs, and the recorded groups are laid
   * out afterwards. <code> <ul>
   * <li>{@link GroupingKeys#GROUP_KEY} indicates group nodes.</li>
   * <li>{@link GroupingKeys#NODE_ID_KEY} maps a node to
   * some identifying object.</li> <li>{@link
   * GroupingKeys#PARENT_ID_KEY} maps a node to the identifying object of
   * its parent node.</li> </ul> </code>
   */
  public void doLayout( LayoutGraph gi ) {
    // Without a core layouter the graph and its keys are left unchanged.
    if( getCoreLayouter() == null )
      // no core-layouter set
      return;
    collectGroupNodes( gi );
    removeGroupKeys( gi );
    getCoreLayouter().doLayout( gi );
    restoreGroupKeys( gi );
    runGroupedLayout();
  }

}
