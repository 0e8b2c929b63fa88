package layout.grouping;

/**
 * Defines the keys of the data maps that carry the data for grouping
 * layout.
 */
public interface GroupingKeys  {
  
  /**
   * Key used to map nodes to an object that uniquely identifies them.
   */
  Object NODE_ID_KEY = "y.layout.grouping.GroupingKeys.NODE_ID_DPKEY";
  
  /**
   * Key used to map nodes to an object that identifies their
   * <em>parent</em> node, the group node that contains them.
   */
  Object PARENT_ID_KEY = "y.layout.grouping.GroupingKeys.PARENT_NODE_ID_DPKEY";
  
  /**
   * Key to mark nodes as group nodes.
   */
  Object GROUP_KEY = "y.layout.grouping.GroupingKeys.GROUP_DPKEY";
  
  /**
   * Key to get the insets of group nodes.
   */
  Object GROUP_INSETS_KEY = "y.layout.grouping.GroupingKeys.GROUP_NODE_INSETS_DPKEY.";
  
  /**
   * Key to use for minimum bounds of group nodes.
   */
  Object MINIMUM_BOUNDS_KEY = "y.layout.grouping.GroupingKeys.MINIMUM_BOUNDS_DPKEY";
}
