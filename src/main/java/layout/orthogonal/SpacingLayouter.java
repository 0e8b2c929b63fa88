/*
 * Wraps an inner layouter: node sizes are saved in a flat array, nodes are temporarily enlarged
 * around their centers, the inner layouter runs, and each node then gets its saved size back,
 * centered where the inner layouter placed it. doLayout does nothing until setCoreLayouter has
 * supplied an inner layouter.
 */
package layout.orthogonal;

import app.layout.LayoutAlgorithm;
import app.layout.Layouter;
import app.layout.NodeLayout;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;

/**
 * Enlarges every node to a square whose side is the node's diagonal plus
 * 2.5 times the configured spacing, runs the inner layouter, and afterwards
 * restores the original node sizes around the new node centers.
 */
final class SpacingLayouter implements LayoutAlgorithm {

  private Layouter inner;

  private final LayoutConfig config;

  SpacingLayouter(final LayoutConfig config) {
    this.config = config;
  }

  public boolean canLayout(final LayoutGraph graph) {
    // With no inner layouter any graph is accepted, since doLayout then does nothing.
    return inner == null || inner.canLayout(graph);
  }

  public void doLayout(final LayoutGraph graph) {
    final Layouter inner = getCoreLayouter();
    if (inner == null)
      return;

    // Two slots per node at index times two, width then height; node indices must stay below
    // nodeCount.
    double[] objectSizes = new double[graph.nodeCount() * 2];
    final NodeCursor nc = graph.nodes();
    double width;
    double height;
    double size;
    double centerX;
    double centerY;
    int index;

    while (nc.ok()) {
      index = nc.node().index() << 1;
      final NodeLayout label = graph.getNodeLayout(nc.node());

      objectSizes[index++] = label.getWidth();
      objectSizes[index] = label.getHeight();
      width = label.getWidth() * label.getWidth();
      height = label.getHeight() * label.getHeight();
      // E.g. a 30 by 40 node with spacing 10 has diagonal 50 and becomes a 75 by 75 square.
      size = Math.sqrt(width + height) + LayoutConfig.getSpacing(config) * 2.5;
      centerX = label.getX() + label.getWidth() * 0.5;
      centerY = label.getY() + label.getHeight() * 0.5;

      label.setSize(size, size);
      // Shifting the corner by half the new size keeps the node's center fixed.
      label.setLocation(centerX - size * 0.5, centerY - size * 0.5);
      nc.next();
    }

    inner.doLayout(graph);

    final NodeCursor restoreCursor = graph.nodes();
    while (restoreCursor.ok()) {
      index = restoreCursor.node().index() << 1;
      final NodeLayout label = graph.getNodeLayout(restoreCursor.node());

      // The center is read before shrinking, so the restored node stays centered where the inner
      // layout put the enlarged one.
      centerX = label.getX() + label.getWidth() * 0.5;
      centerY = label.getY() + label.getHeight() * 0.5;

      label.setSize(objectSizes[index], objectSizes[index + 1]);
      label.setLocation(centerX - objectSizes[index] * 0.5, centerY
          - objectSizes[index + 1] * 0.5);

      restoreCursor.next();
    }
  }

  public Layouter getCoreLayouter() {
    return inner;
  }

  public void setCoreLayouter(final Layouter inner) {
    this.inner = inner;
  }

}
