/*
 * Reports, for one side of a node, the space the previous provider gives (0.0 when there is none)
 * plus stage.computeMargin for that side. A previous value of 5 and a margin of 3 give 8.
 */
package graph.support;

import app.graph.DataMap;
import app.graph.Node;
import app.util.Mapping;

/**
 * Spacing provider of a {@link LabelMarginStage}: the space that the previous provider asks for on
 * one side of a node, plus how far the node's labels reach beyond that side.
 */
class Range extends Mapping {
  private final LabelMarginStage stage;

  private final DataMap previous;

  private final boolean left;

  Range(LabelMarginStage stage, DataMap previous, boolean left) {
    this.stage = stage;
    this.previous = previous;
    this.left = left;
  }

  public double getDouble(Object node) {
    final double space = previous != null ? previous.getDouble(node) : 0.0;
    return space + stage.computeMargin((Node) node, left);
  }
}
