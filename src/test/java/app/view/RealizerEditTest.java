/*
 * Checks that BoundsAdapter reports the node's current state after the node changes, and that
 * setRect on the adapter leaves the node unchanged.
 */
package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Rectangle2D;
import org.junit.jupiter.api.Test;

class RealizerEditTest {
  @Test
  void boundsAdapterFollowsTheNodeAndIgnoresWrites() {
    final RealizedNode node = new RealizedNode(1, 2, 3, 4);
    final BoundsAdapter bounds = new BoundsAdapter(node);
    node.copyFrom(new Rectangle2D.Double(10, 20, 30, 40));
    bounds.setRect(0, 0, 1, 1);
    assertEquals(new Rectangle2D.Double(10, 20, 30, 40), bounds.getBounds2D());
  }
}
