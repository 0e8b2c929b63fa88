package app.layout.layered;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import app.layout.model.NodeMargins;

final class NodeListBuilder {
  private final ArrayList nodes;
  /**
   * The view reflects later additions but rejects changes made through it.
   */
  private final Collection nodesView;

  NodeListBuilder() {
    this.nodes = new ArrayList();
    this.nodesView = Collections.unmodifiableCollection(nodes);
  }

  NodeRecord addNode(NodeMargins margins) {
    // The index is the position in the list, starting at 0, and is used as both the record key and
    // its index.
    int index = nodes.size();
    NodeRecord record = new NodeRecord(new Integer(index));
    record.setIndex(index);
    record.setActive(true);
    record.setTop(margins.getTop());
    record.setLeft(margins.getLeft());
    record.setBottom(margins.getBottom());
    record.setRight(margins.getRight());
    nodes.add(record);
    return record;
  }

  Collection getNodes() {
    return nodesView;
  }
}
