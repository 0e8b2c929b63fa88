package app.layout.nodes;

import app.geom.Point;
import app.geom.Size;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.LayoutGraph;
import app.layout.router.sides.Side;

/**
 * Represents a box around a node. The NodeBox is part of the Grid.
 */
class NodeBox {

  /** index of {@link #getX} in {@link #offsets} */
  private static final byte INDEX_X = 0;
  /** index of {@link #getY} in {@link #offsets} */
  private static final byte INDEX_Y = 1;
  /** index of {@link #getWidth} in {@link #offsets} */
  private static final byte INDEX_W = 2;
  /** index of {@link #getHeight} in {@link #offsets} */
  private static final byte INDEX_H = 3;

  /** the managed node */
  private Node node;
  /** offsets of this node box */
  private int[] offsets;
  /** the node's original size in the grid's graph */
  private Size origin;
  /** the grid this node box is a part of */
  private final Grid grid;

  /**
   * Offsets are held as whole grid units so every edge lands on a grid point. Reading them back:
   * getX is the top amount, getY the bottom, getWidth the left and getHeight the right, as
   * shiftNodes and Layouter.offsetBox use them.
   */
  public NodeBox(final Grid grid, final Node node,
                 final double x, final double y,
                 double w, double h) {
    this.grid = grid;
    this.node = node;
    this.offsets = new int[4];

    // Negative inputs clamp to 0 and fractions round up, e.g. 2.1 becomes 3, so no offset is ever
    // negative.
    final int borderx = Math.max(0, (int)Math.ceil(x));
    final int bordery = Math.max(0, (int)Math.ceil(y));
    int width = Math.max(0, (int)Math.ceil(w));
    int height = Math.max(0, (int)Math.ceil(h));

    // compute the padding needed to round each value up to a multiple of the grid factor
    int nx = (borderx % Grid.getFactor(this.grid)) == 0 ?
      0 : Grid.getFactor(this.grid) - (borderx % (Grid.getFactor(this.grid)));
    // The grid factor must not be zero; the remainder would throw ArithmeticException. With factor
    // 10 and borderx 13, nx is 7 and the padded value is 20.
    int ny = (bordery % Grid.getFactor(this.grid)) == 0 ?
      0 : Grid.getFactor(this.grid) - (bordery % (Grid.getFactor(this.grid)));

    // if both padded values together span an odd number of grid cells, the
    // value with the smaller padding is padded by one more cell
    if( (((borderx+nx+bordery+ny)/Grid.getFactor(this.grid)) % 2) == 1 ) {
      // Example with factor 10: borderx 13 and bordery 5 pad to 20 and 10, which span 3 cells.
      // Since nx (7) is greater than ny (5), ny grows to 15, giving 20 and 20 with an even sum of
      // 4 cells.
      if( nx > ny ) {
        ny += Grid.getFactor(this.grid);
      } else {
        nx += Grid.getFactor(this.grid);
      }
    }

    // The size values follow the same rounding and parity rule as the border values above.
    int wInc = (width % Grid.getFactor(this.grid)) == 0 ?
      0 : Grid.getFactor(this.grid) - (width % (Grid.getFactor(this.grid)));
    int hInc = (height % Grid.getFactor(this.grid)) == 0 ?
      0 : Grid.getFactor(this.grid) - (height % (Grid.getFactor(this.grid)));
    if( (((width+wInc+height+hInc)/Grid.getFactor(this.grid)) % 2) == 1 ) {
      if( wInc > hInc ) {
        hInc += Grid.getFactor(this.grid);
      } else {
        wInc += Grid.getFactor(this.grid);
      }
    }

    this.offsets[INDEX_X] = borderx + nx;
    this.offsets[INDEX_Y] = bordery + ny;
    this.offsets[INDEX_W] = width + wInc;
    this.offsets[INDEX_H] = height + hInc;

    // The node's current size is kept so shiftNodes can restore it.
    this.origin = Grid.getGraph(this.grid).getSize(this.node);
  }

  /** the offset on the top side of the node */
  public int getX() {
    return this.offsets[INDEX_X];
  }

  /** the offset on the bottom side of the node */
  public int getY() {
    return this.offsets[INDEX_Y];
  }

  /** the offset on the left side of the node */
  public int getWidth() {
    return this.offsets[INDEX_W];
  }

  /** the offset on the right side of the node */
  public int getHeight() {
    return this.offsets[INDEX_H];
  }

  public Point computePosition() {
    // The node's own width and height are the starting values that the offsets are added to.
    double result = ((LayoutGraph) this.node.getGraph()).getWidth(this.node);
    double ypos = ((LayoutGraph) this.node.getGraph()).getHeight(this.node);

    for( int i=0; i < this.offsets.length; ++i ) {
      if( i == INDEX_X || i == INDEX_Y ) {
        ypos += this.offsets[i];
      } else {
        result += this.offsets[i];
      }
    }

    return new Point(result, ypos);
  }

  /**
   * Moves the node by the offsets of this box and shifts the end points of its
   * edges according to the side of the node they are attached to.
   */
  public void shiftNodes() {
    // All offsets zero means the node and its edge ends stay where they are.
    if( !this.needsShift() ) {
      return;
    }

    // move node
    final Point old_center = Grid.getGraph(this.grid).getLocation(this.node);
    // x moves by the left offset and y by the top offset, matching how Layouter.offsetBox places
    // the inner box.
    final Point new_center =
      new Point((old_center.getX() + this.getWidth()), (old_center.getY() + this.getX()));
    // The size is restored before the center is set, so the new center applies to the original
    // size.
    Grid.getGraph(this.grid).setSize(this.node, this.origin);
    Grid.getGraph(this.grid).setLocation(this.node, new_center);

    EdgeCursor ec = this.node.outEdges();
    while( ec.ok() ) {

      Edge e = ec.edge();
      Point endpoint = (Point)Grid.getSourcePoints(this.grid).get(e);
      // Every out-edge needs an entry in both source maps, since the side is dereferenced below.
      Side sides = (Side)Grid.getSourceSides(this.grid).get(e);

      // Only the first matching side applies, in the order top, bottom, left, right. Each end
      // moves inward by that side's offset.
      if( sides.contains(Side.TOP) ) {
        final Point modified = new Point(endpoint.getX(), endpoint.getY() + this.getX());
        Grid.getGraph(this.grid).setSourcePoint(e, modified);
      } else if( sides.contains(Side.BOTTOM) ) {
        final Point modified = new Point(endpoint.getX(), endpoint.getY() - this.getY());
        Grid.getGraph(this.grid).setSourcePoint(e, modified);
      } else if( sides.contains(Side.LEFT) ) {
        final Point modified = new Point(endpoint.getX() + this.getWidth(), endpoint.getY());
        Grid.getGraph(this.grid).setSourcePoint(e, modified);
      } else if( sides.contains(Side.RIGHT) ) {
        final Point modified = new Point(endpoint.getX() - this.getHeight(), endpoint.getY());
        Grid.getGraph(this.grid).setSourcePoint(e, modified);
      }

      // If no side matches, the end point is left unchanged.
      ec.next();
    }

    ec = this.node.inEdges();
    while( ec.ok() ) {

      Edge e = ec.edge();
      // In-edges use the target maps and the same side rules as out-edges.
      Point endpoint = (Point)Grid.getTargetPoints(this.grid).get(e);
      Side sides = (Side)Grid.getTargetSides(this.grid).get(e);

      if( sides.contains(Side.TOP) ) {
        final Point modified = new Point(endpoint.getX(), endpoint.getY() + this.getX());
        Grid.getGraph(this.grid).setTargetPoint(e, modified);
      } else if( sides.contains(Side.BOTTOM) ) {
        final Point modified = new Point(endpoint.getX(), endpoint.getY() - this.getY());
        Grid.getGraph(this.grid).setTargetPoint(e, modified);
      } else if( sides.contains(Side.LEFT) ) {
        final Point modified = new Point(endpoint.getX() + this.getWidth(), endpoint.getY());
        Grid.getGraph(this.grid).setTargetPoint(e, modified);
      } else if( sides.contains(Side.RIGHT) ) {
        final Point modified = new Point(endpoint.getX() - this.getHeight(), endpoint.getY());
        Grid.getGraph(this.grid).setTargetPoint(e, modified);
      }

      ec.next();
    }
  }

  public Size getOrigin() {
    return this.origin;
  }

  /**
   * Offsets are never negative, so any positive one means the box grew.
   */
  public boolean needsShift() {
    for( int i=0; i < this.offsets.length; ++i ) {
      if( this.offsets[i] > 0 ) {
        return true;
      }
    }

    return false;
  }

}
