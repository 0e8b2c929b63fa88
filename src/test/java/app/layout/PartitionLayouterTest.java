/*
 * Tests PartitionLayouter and the partition finder PartitionLayouter2 on two triangles joined by a
 * single bridge edge. The layouter finds partitions and hides the edges between them while the
 * core layouter runs. It then restores those edges and calls the sequencer and the post stage with
 * the partition map and an edge map marking the inter-partition edges. The second test checks how
 * the finder's minimum and maximum counts bound the number of partitions.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PartitionLayouterTest {
  private DefaultLayoutGraph g;
  private Node[] n;
  private Edge bridge;

  /** Two triangles n0 n1 n2 and n3 n4 n5, joined by the bridge n2 to n3. */
  @BeforeEach
  void setUp() {
    g = new DefaultLayoutGraph();
    n = new Node[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
    }
    g.createEdge(n[0], n[1]);
    g.createEdge(n[1], n[2]);
    g.createEdge(n[2], n[0]);
    g.createEdge(n[3], n[4]);
    g.createEdge(n[4], n[5]);
    g.createEdge(n[5], n[3]);
    bridge = g.createEdge(n[2], n[3]);
  }

  @Test
  void hidesTheEdgesBetweenPartitionsDuringTheCoreLayout() {
    final List seen = new ArrayList();
    final PartitionLayouter layouter = new PartitionLayouter();
    layouter.setPartitionFinder(new PartitionLayouter2());
    layouter.setCoreLayouter(new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        // Records the edge count and whether the bridge is in the graph while the core runs.
        seen.add("core " + graph.edgeCount() + " " + graph.contains(bridge));
      }
    });
    layouter.setSequencer((graph, partition, marks) -> {
      // The sequencer sees the bridge marked and the first triangle edge unmarked.
      seen.add("sequencer " + graph.edgeCount() + " " + marks.getBool(bridge) + " "
          + marks.getBool(graph.firstEdge()));
      // Each triangle forms one partition, and the bridge separates the two.
      assertEquals(partition.getInt(n[0]), partition.getInt(n[2]));
      assertEquals(partition.getInt(n[3]), partition.getInt(n[5]));
      assertNotEquals(partition.getInt(n[2]), partition.getInt(n[3]));
    });
    layouter.setPostStage((graph, partition, marks) -> seen.add("post " + marks.getBool(bridge)));

    layouter.doLayout(g);

    // The core runs first, on 6 edges with the bridge hidden. The sequencer then sees all 7 again,
    // and the post stage gets the same marks.
    assertEquals(List.of("core 6 false", "sequencer 7 true false", "post true"), seen);
    // All node and edge maps used for partitions and marks are released by the end.
    assertEquals(0, g.getRegisteredNodeMaps().length + g.getRegisteredEdgeMaps().length);
  }

  /**
   * Runs the finder and counts the distinct partition ids over all nodes.
   */
  private int partitions(PartitionLayouter2 finder) {
    final NodeBoolMap partition = g.createNodeMap();
    finder.findPartitions(g, partition);
    final Set ids = new HashSet();
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      ids.add(Integer.valueOf(partition.getInt(nc.node())));
    }
    return ids.size();
  }

  @Test
  void partitionCountStaysWithinTheBounds() {
    final PartitionLayouter2 finder = new PartitionLayouter2();
    // With no bounds set, the finder cuts at the bridge into the two triangles.
    assertEquals(2, partitions(finder));
    finder.setMinPartitionCount(3);
    assertEquals(3, partitions(finder));
    // the minimum is capped at the node count
    finder.setMinPartitionCount(100);
    assertEquals(6, partitions(finder));
    finder.setMinPartitionCount(0);
    finder.setMaxPartitionCount(1);
    // A maximum of 1 puts all six connected nodes into one partition.
    assertEquals(1, partitions(finder));

    // a second component adds one to the maximum, and to the default maximum without overflow
    g.createNode();
    // The isolated seventh node raises the maximum of 1 to 2.
    assertEquals(2, partitions(finder));
    finder.setMaxPartitionCount(Integer.MAX_VALUE);
    // The maximum is now Integer.MAX_VALUE, so adding one must not wrap around; the result is the
    // two triangles plus the isolated node.
    assertEquals(3, partitions(finder));
    // Negative maxima are rejected.
    assertThrows(IllegalArgumentException.class, () -> finder.setMaxPartitionCount(-1));
  }
}
