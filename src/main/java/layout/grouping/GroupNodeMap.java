package layout.grouping;

import app.util.Mapping;

/**
 * Delegates lookups to the key map of the given settings.
 */
class GroupNodeMap extends Mapping {
   
  private final GroupingSettings outer;

  GroupNodeMap( GroupingSettings outer ) {
    this.outer = outer;
  }

  public Object get( Object nodeOrEdge ) {
    // The key map is read from the settings on every lookup, so later changes to it are seen.
    return GroupingSettings.getKeyMap( outer ).get( nodeOrEdge );
  }
}
