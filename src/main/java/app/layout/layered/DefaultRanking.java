/*
 * First grows the target when it has fewer layers than the source, each new layer copying the type
 * of a source layer. It then moves every node of source layer i into target layer offset + i,
 * which leaves the source layers empty.
 */
package app.layout.layered;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;

/**
 * Merges layer sequences by aligning them: alignment 34 lines up their last layers, 66 their
 * middle layers and any other value (18 by default) their first layers. Where the source has more
 * layers than the target, the target gets new layers on the side the alignment leaves open.
 */
public class DefaultRanking implements GroupHierarchy {
  private final int alignment;

  /** Creates a merger that lines up the first layers. */
  public DefaultRanking() {
    this(18);
  }

  /** Creates a merger with the given alignment (18 first, 34 last, 66 middle layers). */
  public DefaultRanking(int alignment) {
    this.alignment = alignment;
  }

  public void mergeLayers(LayoutGraph graph, LayoutData data, Layers source, Layers target) {
    final int n = source.size();
    if (n > target.size()) {
      final int missing = n - target.size();
      // Example: 5 source and 2 target layers leave 3 missing; alignment 34 inserts all 3 at the
      // front, 66 inserts 1 and 18 inserts none, and the loop below appends the rest until the
      // sizes match.
      final int front = alignment == 34 ? missing : alignment == 66 ? missing / 2 : 0;
      for (int i = 0; i < front; i++) {
        target.insert(source.layerAt(i).getType(), i);
      }
      while (target.size() < n) {
        target.insert(source.layerAt(target.size()).getType(), target.size());
      }
    }
    final int spare = target.size() - n;
    // Example: 3 source and 7 target layers leave 4 spare; alignment 34 fills target layers 4 to
    // 6, alignment 66 fills layers 2 to 4, and any other value fills layers 0 to 2.
    final int offset = alignment == 34 ? spare : alignment == 66 ? spare / 2 : 0;
    for (int i = 0; i < n; i++) {
      final LayerView to = target.layerAt(offset + i);
      // The nodes are copied into a list first, so removing them from the source layer does not
      // disturb the cursor being walked.
      final NodeList nodes = new NodeList(source.layerAt(i).getNodes().cursor());
      for (NodeCursor nc = nodes.cursor(); nc.ok(); nc.next()) {
        final Node node = nc.node();
        source.layerAt(i).removeNode(node);
        to.addNode(node);
      }
    }
  }
}
