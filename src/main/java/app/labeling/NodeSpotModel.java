/*
 * Maps an Integer spot to a label box by splitting it into a column (spot % 3) and a row (spot /
 * 3) and placing each axis on its own: before, centered on, or after the node. The candidate list
 * places all nine spots. createNodeKey goes back from a box to a spot by nearest center.
 */
package app.labeling;

import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Size;
import app.graph.PointList;
import app.layout.LayoutCell;
import app.layout.LayoutResult;
import app.layout.Layoutable;
import app.layout.NodeLayout;

/**
 * A node label model with nine spots: the center of the node and the eight places around it,
 * where the upright label box touches the node from outside at a side or a corner. The parameter
 * is the spot as an Integer, counted row by row from the upper left: 0 to 2 above the node, 3 left
 * of it, 4 the center, 5 right of it, 6 to 8 below it.
 */
public class NodeSpotModel implements LayoutResult {
  /** The center spot. */
  public Object getDefaultConfig() {
    return Integer.valueOf(4);
  }

  /** Returns the label box of the given size at the spot that the parameter names. */
  public OrientedBox place(Size size, NodeLayout node, Object parameter) {
    // A parameter that is not an Integer throws ClassCastException. A spot above 8 gives a row
    // past 2, which place puts after the node.
    final int spot = ((Integer) parameter).intValue();
    // Example: node (0, 0, 40, 20), label 10 x 6, spot 5 gives column 2 and row 1, so x = 0 + 40 =
    // 40 and y = 0 + (20 - 6) / 2 = 7: right of the node and centered in height.
    final double x = place(spot % 3, node.getX(), node.getWidth(), size.width);
    final double y = place(spot / 3, node.getY(), node.getHeight(), size.height);
    return new OrientedBox(x, y, size.width, size.height);
  }

  /** The low coordinate of a label of the length before (0), centered on (1) or after (2) the node. */
  private static double place(int column, double low, double nodeLength, double length) {
    if (column == 0) {
      return low - length;
    } else if (column == 1) {
      return low + (nodeLength - length) / 2;
    }
    return low + nodeLength;
  }

  /** Returns one candidate per spot; only the center one lies inside the node. */
  public PointList place(Layoutable label, NodeLayout node) {
    final Size size = label.getLabelPosition().getSize();
    final PointList result = new PointList();
    for (int spot = 0; spot < 9; spot++) {
      final Integer parameter = Integer.valueOf(spot);
      result.add(new LayoutCell(place(size, node, parameter), parameter, label, spot == 4));
    }
    return result;
  }

  /** Returns the spot whose box center lies nearest to the center of the label box. */
  public Object createNodeKey(OrientedBox label, NodeLayout node) {
    final Point center = label.getPoint();
    // Strict less-than keeps the lowest spot on equal distances. The start value 4 survives only
    // if no distance compares below MAX_VALUE, as when all distances are NaN.
    int best = 4;
    double bestDistance = Double.MAX_VALUE;
    for (int spot = 0; spot < 9; spot++) {
      final Point p = place(label.getSize(), node, Integer.valueOf(spot)).getPoint();
      final double d = Point.distance(p, center);
      if (d < bestDistance) {
        best = spot;
        bestDistance = d;
      }
    }
    return Integer.valueOf(best);
  }
}
