/*
 * Checks that running a refresh task for a view fires exactly one "View" property change.
 */
package app.layout.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.view.GraphView;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RefreshTaskTest {
  @Test
  void refreshesTheViewAndThenUpdatesItOnce() {
    final GraphView view = new GraphView();
    final List updates = new ArrayList();
    // Each updateView call adds one event here, since it fires "View" from false to true.
    view.addPropertyChangeListener("View", updates::add);

    new RefreshTask(new LayoutHolder(view)).run();

    assertEquals(1, updates.size());
  }
}
