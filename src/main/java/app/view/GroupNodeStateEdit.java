package app.view;

import app.view.grouping.GroupNodeUtil;

/**
 * Undoable edit action to change the node state of a grouped graph.
 */
public class GroupNodeStateEdit extends GraphEdit {
  private final GroupNodeUtil graph;
  app.graph.Node node;
  byte state;

  //saved state
  app.graph.DataHolder savedEdge;

  //state constants
  static final byte STATE_NONE = 0;
  static final byte STATE_LEAF = 1;
  static final byte STATE_GROUP = 2;

  /**
   * Create a new state edit for the specified node and grouped graph.
   * @param node the node whose state to swap
   * @param graph the grouped graph to work on
   */
  public GroupNodeStateEdit(app.graph.Node node, GroupNodeUtil graph) {
    this.node = node;
    this.graph = graph;

    // The state is captured at construction, so the first undo knows which state to go back to.
    updateState();
    // Only a leaf has a group graph to keep; undo hands it to restoreGroupGraph when it returns to
    // the leaf state.
    if (state == STATE_LEAF) savedEdge = graph.getGroupGraph(node);
  }

  /**
   * Group is tested first, so a node that reports both group and leaf counts as a group.
   */
  void updateState() {
    if (graph.isGroupNode(node)) {
      state = STATE_GROUP;
      return;
    }

    if (graph.isLeaf(node)) {
      state = STATE_LEAF;
      return;
    }

    state = STATE_NONE;
  }

  public void undo() {
    //swap state
    byte oldState = state;

    //save current state
    updateState();
    // The current state is captured before the old one is restored, so the next call swaps back.
    if (state == STATE_LEAF) savedEdge = graph.getGroupGraph(node);

    //restore old state
    if (oldState == STATE_LEAF) graph.restoreGroupGraph(node, savedEdge);
    if (oldState == STATE_NONE) graph.detach(node);
    if (oldState == STATE_GROUP) graph.makeGroupNode(node);
  }

  /**
   * Undo swaps the saved and current state, so applying it again reverses it.
   */
  public void redo() {
    undo();
  }
}//class GroupNodeStateEdit
