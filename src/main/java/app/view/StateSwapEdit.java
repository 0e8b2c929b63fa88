package app.view;

import app.view.grouping.GroupNodeUtil;

/**
 * Undoable edit action for setting or clearing the groups of an edge.
 */
public class StateSwapEdit extends GraphEdit {
  private final GroupNodeUtil registry;
  app.graph.DataHolder graph;
  app.graph.Edge item;
  boolean hasState;
  app.graph.DataHolder owner;
  /**
   * oldState holds the source group and newState the target group.
   */
  app.graph.Node oldState;
  app.graph.Node newState;

  /**
   * Create a new state-swap edit.
   * @param theGraph the graph to be modified
   * @param theItem the edge whose states to modify
   * @param state indicate whether the edge contains any state information
   * @param groups utility for setting and removing group nodes
   */
  public StateSwapEdit(app.graph.DataHolder theGraph,
    app.graph.Edge theItem, boolean state, GroupNodeUtil groups)
  {
    graph = theGraph;
    item = theItem;
    // hasState never changes after construction; it decides whether undo or redo is the one that
    // sets the groups.
    hasState = state;
    registry = groups;

    //if edge state is already set, save old state
    if (hasState) {
      // The existing groups are captured now, so that undo can put them back.
      oldState = registry.groupOfSource(theItem);
      newState = registry.groupOfTarget(theItem);
    }
  }

  /**
   * Undo this edit.
   */
  public void undo() {
    //check if old state was "on" or "off"
    if (hasState) {
      //change state
      registry.setGroups(item, oldState, newState);
    } else {
      //query state
      oldState = registry.groupOfSource(item);
      // The groups are captured before clearing, so that redo can set them again.
      newState = registry.groupOfTarget(item);

      //remove entry
      registry.clearGroups(item);
    }
  }

  /**
   * Redo this edit.
   */
  public void redo() {
    //swap state
    if (hasState) {
      //swap values
      oldState = registry.groupOfSource(item);
      // The groups are captured before clearing, so that the next undo restores them.
      newState = registry.groupOfTarget(item);

      //remove entry
      registry.clearGroups(item);
    } else {
      registry.setGroups(item, oldState, newState);
    }
  }
}//class StateSwapEdit
