/*
 * Checks that user data set through a DataMapAdapter reaches a DataRealizer and, through
 * LayoutGraphMapper, a layout-side data map under the same key.
 */
package app.view.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.graph.DataMap;
import app.graph.Node;
import app.layout.LayoutGraphMapper;
import app.view.DataMapAdapter;
import app.view.DataRealizer;
import app.view.Graph;
import org.junit.jupiter.api.Test;

/** User data of view nodes as a data provider, through public entries. */
class UserDataTest {
  @Test
  void aLayouterThroughTheMapperReadsTheUserDataOfDataRealizers() {
    final Graph graph = new Graph();
    final Node n = graph.createNode();
    final Node plain = graph.createNode();
    graph.setRealizer(n, new DataRealizer(0, 0, 10, 10));
    final DataMapAdapter adapter = new DataMapAdapter();
    adapter.set(n, "payload");
    // The plain node keeps its default realizer, so its adapter value is not expected to reach the
    // layout map.
    adapter.set(plain, "ignored");
    graph.addDataProvider("user", adapter);
    assertEquals("payload", ((DataRealizer) graph.getNodeRealizer(n)).getUserData());
    final LayoutGraphMapper mapper = new LayoutGraphMapper(graph, graph);
    final DataMap data = mapper.getDataMap("user");
    // The mapper translates view nodes to its own layout nodes before the lookup.
    assertEquals("payload", data.get(mapper.getNodeFor(n)));
    assertNull(data.get(mapper.getNodeFor(plain)));
  }
}
