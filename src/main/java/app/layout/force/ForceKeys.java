package app.layout.force;

/**
 * Keys of the data that a caller registers with a graph for the stages of a force layout.
 */
public interface ForceKeys {
  /**
   * Key of the data that marks the group nodes whose content the group stages handle: the group
   * cages of {@link SelfLoopRouter} and the fitting of {@link OverlapRemover}.
   */
  Object SELECTED_GROUPS_KEY = "ForceKeys.SELECTED_GROUPS_KEY";
}
