/*
 * For each leaf node of a LayoutGraph, Layouter merges the node's inset bounds with its label
 * boxes and, where the merged box differs from the node bounds, asks a Grid for a NodeBox holding
 * the four margins. layout must run before computeBoxes, which reads those stored NodeBoxes to
 * reshape the node bounds and re-place the labels around the new center. Without a stored box, or
 * when neither labels nor insets are present, computeBoxes returns only the plain node bounds.
 */
package app.layout.nodes;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.PointList;
import app.layout.EdgeBend;
import app.layout.LabelLayoutKeys;
import app.layout.LayoutGraph;
import layout.grouping.GroupingKeys;
import app.util.GraphFactory;
import app.util.IntegerUtil;
import app.util.Mapping;

import java.util.HashSet;
import app.layout.NodeInsets;

/**
 * Builds a grid around the nodes of a LayoutGraph and computes node boxes
 * for nodes whose labels or insets exceed the node bounds.
 */
public class Layouter {

  private Grid grid;
  private NodeBoolMap boxes;

  /**
   * Collects every node's parent id and returns a mapping that is true for nodes whose own id
   * appears as some node's parent id. When either id map is absent, the returned map is built from
   * Boolean.FALSE instead.
   */
  private static DataMap buildParentFilter(final LayoutGraph graph) {
    final DataMap parentIds = graph.getDataMap(GroupingKeys.PARENT_ID_KEY);
    final DataMap nodeIds = graph.getDataMap(GroupingKeys.NODE_ID_KEY);

    if( nodeIds == null || parentIds == null ) {
      return IntegerUtil.wrap(Boolean.FALSE);
    }

    final HashSet nonleafIds = new HashSet();
    NodeCursor nc = graph.nodes();
    for( ; nc.ok(); nc.next() ) {
      Object parentId = parentIds.get(nc.node());
      nonleafIds.add(parentId);
    }

    // constructs and returns the final mapping

    return new Mapping() {
      public boolean getBool( Object key ) {
        final Object nodeId = nodeIds.get(key);
        return nodeId != null && nonleafIds.contains(nodeId);
      }
    };
  }

  /**
   * Builds a grid around the graph.
   *
   * @param d the grid factor, which determines the distance of the grid
   *        points.
   */
  public void layout(final LayoutGraph graph, int d ) {

    // When skipped, grid and boxes keep whatever the previous call left in them.
    if( !Layouter.needsLayout(graph) ) {
      return;
    }

    // Reduce layout processing by using only the leaf nodes of the graph. All
    // super-nodes remain unmodified (static)
    final DataMap parentNodes = Layouter.buildParentFilter(graph);

    this.grid = new Grid(graph, d);
    this.boxes = GraphFactory.createNodeMap();

    NodeCursor nc = graph.nodes();
    for( ; nc.ok(); nc.next() ) {
      Node node = nc.node();
      // Group nodes get no box and stay where they are.
      if( parentNodes.getBool(node) ) {
        continue;
      }

      // compute diffs to node's current position

      final Bounds innerNodeBox = NodeInsets.getInsetBounds(graph, node);
      Bounds oBox = innerNodeBox;

      final DataMap nll = graph.getDataMap(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY);
      if( nll != null && nll.get(node) != null ) {

        // node label layout is present
        final EdgeBend[] nlls = (EdgeBend[])nll.get(nc.node());

        // Label boxes are stored relative to the node center, so each one is translated by the
        // center before the union.
        for( int i=0; i < nlls.length; ++i ) {
          final Bounds labelBounds = nlls[i].getBox().getBounds();
          final Point center = graph.getCenter(node);
          final Bounds nlBounds = Layouter.translate(labelBounds, center);

          // combined outer nodebox
          oBox = Layouter.union(oBox, nlBounds);
        }
      }

      final Bounds nodeBox = graph.nodeBounds(node);

      // no box is needed if the combined box equals the node box
      if( nodeBox.equals(oBox) ) {
        continue;
      }

      // These are the margins by which the merged box sticks out above, below, left and right of
      // the node. For example, with node y=10, h=20 and merged y=4, h=30, the top margin is 6 and
      // the bottom margin is 34-30=4.
      final double differx = nodeBox.getY() - oBox.getY();
      final double misdiffx = (oBox.getY() + oBox.getHeight()) -
                               (nodeBox.getY() + nodeBox.getHeight());

      final double differy = nodeBox.getX() - oBox.getX();
      final double misdiffy = (oBox.getX() + oBox.getWidth()) -
                               (nodeBox.getX() + nodeBox.getWidth());

      final NodeBox grect = this.grid.createNodeBox(node,
        differx, misdiffx, differy, misdiffy);

      this.boxes.set(node, grect);
    }
  }

  /**
   * Only the grid is released. The boxes map is kept, so later computeBoxes calls still use it.
   */
  public void reset() {
    if( this.grid != null ) {
      this.grid.dispose();
      this.grid = null;
    }
  }

  /**
   * Returns the box of the node followed by the boxes of its node labels.
   */
  public PointList computeBoxes( final LayoutGraph graph, final Node node ) {
    final PointList result = new PointList();
    final NodeBox moved_box = this.boxes != null?
      (NodeBox)this.boxes.get(node) : null;

    // Falls back to the unchanged node bounds as the single entry.
    if( moved_box == null || !Layouter.needsLayout(graph) ) {
      result.add(graph.nodeBounds(node));
      return result;
    }

    // recompute bounds
    final Bounds oldNodeBox = graph.nodeBounds(node);
    // With bounds (0,0,100,60) and box offsets x=10, y=10, w=20, h=20, offsetBox yields
    // (20,10,60,40).
    final Bounds newBox = offsetBox(oldNodeBox, moved_box);
    final Point center = centerOf(newBox);

    // and correct labels
    result.add(expandBy(newBox, NodeInsets.forNode(graph, node)));
    final DataMap nlls = graph.getDataMap(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY);
    if( nlls != null && nlls.get(node) != null ) {

      final EdgeBend[] refs = (EdgeBend[])nlls.get(node);
      // An empty label array leaves only the node box in the result.
      if( refs == null || refs.length <= 0 ) {
        return result;
      }
      for( int i = 0; i < refs.length; ++i ) {
        final Bounds labelBounds = refs[i].getBox().getBounds();
        result.add(Layouter.translate(labelBounds, center));
      }
    }

    return result;
  }

  /**
   * Grows the box outward by each inset side. A null inset returns the box unchanged.
   */
  private static Bounds expandBy( final Bounds bnd, final NodeInsets inset ) {
    if( inset == null ) {
      return bnd;
    }

    return new Bounds(bnd.x - inset.left, bnd.y - inset.top,
      bnd.width + inset.left + inset.right,
      bnd.height + inset.top + inset.bottom);
  }

  private static Bounds offsetBox( final Bounds currentBox, final NodeBox nodeBox ) {
    final double offsetx = nodeBox.getX();
    final double offsety = nodeBox.getY();
    final double widthx = nodeBox.getWidth();
    final double widthy = nodeBox.getHeight();

    // Shifts x by the left margin (getWidth) and y by the top margin (getX), then shrinks width by
    // left plus right and height by top plus bottom.
    return new Bounds(currentBox.getX() + widthx,
      currentBox.getY() + offsetx, currentBox.getWidth() - widthx - widthy,
      currentBox.getHeight() - offsetx - offsety);
  }

  private static boolean needsLayout( final LayoutGraph g ) {
    return g.getDataMap(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY) != null
      || NodeInsets.isEnabled(g);
  }

  private static Point centerOf( final Bounds box ) {
    return new Point(box.getX() + box.getWidth() * 0.5, box.getY() + box.getHeight() * 0.5);
  }

  private static Bounds translate( final Bounds box, final Point trans ) {
    return new Bounds(trans.x + box.x,
      trans.y + box.y,
      box.getWidth(), box.getHeight());
  }


  /**
   * Returns the smallest box that covers both boxes.
   */
  private static Bounds union( final Bounds b1, final Bounds b2 ) {
    final double minx = Math.min(b1.getX(), b2.getX());
    final double maxx = Math.max(b1.getX() + b1.getWidth(),
      b2.getX() + b2.getWidth());
    final double miny = Math.min(b1.getY(), b2.getY());
    final double maxy = Math.max(b1.getY() + b1.getHeight(),
      b2.getY() + b2.getHeight());

    return new Bounds(minx, miny, maxx - minx, maxy - miny);
  }

}
