/*
 * Builds NodeRecords from margins, numbering each by its insertion position, and exposes them
 * through a read-only live view of the list.
 */
package app.layout.layered;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import app.layout.NodeInsets;

final class NodeListBuilder {
  private final ArrayList nodes;
  private final Collection nodesView;

  NodeListBuilder() {
    this.nodes = new ArrayList();
    this.nodesView = Collections.unmodifiableCollection(nodes);
  }

  NodeRecord addNode(NodeInsets margins) {
    // Taken before the add, so the first record gets 0 and each index equals its list position.
    int index = nodes.size();
    NodeRecord record = new NodeRecord(new Integer(index));
    record.setIndex(index);
    record.setActive(true);
    record.setTop(margins.top);
    record.setLeft(margins.left);
    record.setBottom(margins.bottom);
    record.setRight(margins.right);
    nodes.add(record);
    return record;
  }

  Collection getNodes() {
    return nodesView;
  }
}
