package app.view;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Condition to iterate over the nodes of a group, adding
 * the appropriate edits to the owning edit.
 */
final class EditIterator implements Condition {
  private final GroupingEdit owner;
  private final Iterator nodeIterator;
  private ArrayList pending;

  /**
   * Creates a new node/group iterator.
   * @param theOwner the calling edit action
   */
  EditIterator(GroupingEdit theOwner) {
    owner = theOwner;

    //get the node iterator, start at the tracker position
    app.graph.Node start = owner.groups.detach(owner.tracker);
    nodeIterator = owner.groups.childNodes(start);
    pending = new ArrayList();
  }

  /**
   * Test method. Get next node, add edits accordingly.
   * @return <code>true</code> if all nodes have been processed and no
   *   edits were added
   */
  public boolean test() {
    int count = 0;

    //iterate over nodes while nothing else is queued
    while (nodeIterator.hasNext()) {
      // Stops as soon as the owner has queued work; the iterator keeps its position, so the next
      // test() call resumes with the following node.
      if (!owner.queue.isEmpty()) break;
      //get next node and mark it visited
      app.graph.Node node = (app.graph.Node) nodeIterator.next();
      owner.visited.set(node.index());
      pending.add(node);

      //group node: create a group edit for the pending nodes
      if (owner.groups.isGroupNode(node) && !pending.isEmpty()) {
        GroupCreateEdit edit = new GroupCreateEdit(owner, pending);
        owner.steps.add(edit);
        count++;
        pending = new ArrayList();
      }

      //generate insert and settle edits for node
      NodeInsertEdit insert = new NodeInsertEdit(owner, node);
      int pos = owner.steps.size();
      owner.steps.add(insert);
      count++;

      NodeSettleEdit settle = new NodeSettleEdit(owner, node);
      int pos2 = owner.steps.size();
      owner.steps.add(settle);
      count++;

      // A settle edit that already holds is dropped; the insert edit, and then the step before it,
      // are only tested while the queue stays empty.
      if (settle.test()) {
        //settle edit not needed, drop it
        owner.steps.remove(pos2);
        count--;
        //drop the insert edit as well if it is not needed
        if (owner.queue.isEmpty() && insert.test()) {
          owner.steps.remove(pos);
          count--;

          //check the previously added edit, too
          if (count > 0 && owner.queue.isEmpty()) {
            int pos3 = owner.steps.size()-1;
            Condition last = (Condition) owner.steps.get(pos3);
            if (last.test()) {
              owner.steps.remove(pos3);
              count--;
            }
          }
        }
      }//if node settled...
    }//while nodes

    //new group at the end of ordered nodes?
    if (!nodeIterator.hasNext() && !pending.isEmpty()) {
      GroupCreateEdit edit = new GroupCreateEdit(owner, pending);
      int pos = owner.steps.size();
      owner.steps.add(edit);
      count++;

      //drop the group edit if it is not needed
      if (edit.test()) {
        owner.steps.remove(pos);
        count--;
      }

      pending = new ArrayList();
    }

    //done when all nodes are processed and no edits were added
    return !nodeIterator.hasNext() && (count == 0);
  }
}//class EditIterator
