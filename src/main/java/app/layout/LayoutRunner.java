package app.layout;

import app.graph.Edge;
import app.graph.NodeCursor2;
import app.graph.PointList;
import app.geom.Point;
import app.geom.Size;
import app.geom.OrientedBox;

/**
 * Helper class that controls the invocation of a layout strategy for a
 * specific edge.
 */
public class LayoutRunner implements Strategy {
  /**
   * the edge for which layout information is to be calculated.
   */
  Edge graph;
  /**
   * body that implements the layout calculation.
   */
  StrategyImpl strategy;
  /**
   * provides the bounds and the bend style.
   */
  EdgeBend context;

  /**
   * creates the strategy object depending on the bend style.
   */
  public LayoutRunner(EdgeBend context, Edge graph) {
    this.graph = graph;
    this.context = context;
    // The mode is chosen from the bend style, so context must be assigned before this check. Mode
    // 1 is used when the bend style is disabled, mode 0 otherwise.
    if (shouldSkip()) {
      strategy = new StrategyImpl((byte) 1);
    } else {
      strategy = new StrategyImpl((byte) 0);
    }
  }

  /**
   * @return <code>true</code> if the bend style is not enabled.
   * @see BendStyle#isEnabled()
   */
  boolean shouldSkip() {
    BendStyle bendStyle = context.getStyle();
    return !bendStyle.isEnabled();
  }

  /**
   * @return the default parameter of the strategy.
   */
  public Object createDefaultParameter() {
    return strategy.createDefaultParameter();
  }

  /**
   * This runner does not support the OrientedBox overload. getResult calls the strategy's own
   * OrientedBox overload directly.
   */
  public Object computePlacement(OrientedBox entry, PointSequence sourcePos,
      NodeLayout sourceLayout, NodeLayout targetLayout) {
    throw new UnsupportedOperationException();
  }

  /**
   * @return the result of the strategy for this runner edge.
   */
  public Object getResult() {
    // The edge must belong to a LayoutGraph, otherwise the cast throws ClassCastException.
    final LayoutGraph lg = (LayoutGraph) graph.getGraph();
    final PointSequence sourcePos = lg.getEdgeLayout(graph);
    final NodeLayout sourceLayout = lg.getNodeLayout(graph.source());
    final NodeLayout targetLayout = lg.getNodeLayout(graph.target());
    return strategy.computePlacement(context.getBox(), sourcePos, sourceLayout, targetLayout);
  }

  public PointList createSegmentLayouts(EdgeDescriptor entry, PointSequence sourcePos,
      NodeLayout sourceLayout, NodeLayout targetLayout) {
    // The best entry over the context bounds is the reference cost for filtering the steps below.
    // The strategy must return a LayoutEntry here.
    final LayoutEntry bestEntry = (LayoutEntry) strategy.computePlacement(
        context.getBox(), sourcePos, sourceLayout, targetLayout);

    final BendStyle bendStyle = context.getStyle();
    final byte mode = bendStyle.getSide();
    PointList list = strategy.createSegmentLayouts(entry, sourcePos, sourceLayout,
        targetLayout);

    // drop the steps that the bend style does not permit
    for (NodeCursor2 it = list.firstCell(); it != null; it = it.next()) {
      LayoutStep step = (LayoutStep) it.getInfo();
      LayoutEntry ce = (LayoutEntry) step.getEntry();

      // Mode 1 keeps only steps strictly cheaper than the best entry, and mode 2 only steps
      // strictly more expensive. Kinds 3 and 4 are dropped when end or start partials are not
      // allowed.
      if (mode == 1 && ce.getCost() >= bestEntry.getCost()) {
        list.removeCell(it);
      } else if (mode == 2 && ce.getCost() <= bestEntry.getCost()) {
        list.removeCell(it);
      } else if (!bendStyle.isEnd() && ce.getKind() == 3) {
        list.removeCell(it);
      } else if (!bendStyle.isStart() && ce.getKind() == 4) {
        list.removeCell(it);
      }
    }
    // The appended step always carries the best entry and the requested entry. Its flag is true
    // only when the bend style is enabled.
    LayoutStep step = new LayoutStep(
        new Point(context.getX(), context.getY()), 
        new Size(context.getWidth(), context.getHeight()), 
        bestEntry,
        entry, shouldSkip() == false);
    list.add(step);

    return list;
  }

  public OrientedBox createLabelLayout(Size preferredSize, PointSequence sourcePos,
      NodeLayout sourceLayout, NodeLayout targetLayout, Object info) {
    return strategy.createLabelLayout(preferredSize, sourcePos,
        sourceLayout, targetLayout, info);
  }

}
