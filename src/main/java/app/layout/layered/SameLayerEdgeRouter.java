/*
 * Takes edges whose two end nodes lie in the same layer out of the layered layout and routes them
 * separately. collectSameLayerEdges and registerEdge remove such edges from the layout graph and
 * from the layered graph's chains and keep them in the shared edge list until restoreEdges puts
 * them back. buildEdgePaths and addSideBends turn edge geometry into x-intervals with a start y
 * and a slope, held in a Range. countAdjustedEdges and assignPortSides weigh the nodes between an
 * edge's ends and set flags or port sides. emitEdgeSegments feeds one segment per edge into a
 * PathBuilder, and buildBends later reads the builder's results back to write bend points.
 * computeBounds routes a list of edges between two nodes as vertical channels and returns the
 * rectangle they need.
 */
package app.layout.layered;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.geom.Point;
import app.geom.Range;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor2;
import app.graph.PointList;
import app.layout.LayoutGraph;
import app.layout.LayoutInfo;
import app.layout.LayoutInfoShape;
import app.layout.NodeLayout;
import app.layout.PointSequence;
import app.geom.Size;

class SameLayerEdgeRouter {
   /**
    * Tested on an edge's chain edge, or on the edge itself when there is none. countAdjustedEdges
    * and assignPortSides leave an edge untouched when the test returns true.
    */
   private SameLayerPredicate predicate;
   /**
    * Rounds bevel insets and the final bounds in computeBounds, and is handed to each PathBuilder
    * that computeBounds creates.
    */
   private final GridSupport grid;
   /**
    * Holds the edges removed by registerEdge, in the order they were registered; restoreEdges
    * drains it.
    */
   private EdgeList edges;
   private LayoutData layoutData;
   private LayeredGraph layeredGraph;
   /**
    * May be null. buildEdgePaths and computeBounds then keep zero port offsets, but
    * emitEdgeSegments calls it without a check, so that method needs it set.
    */
   private final RoutingHelper routingHelper;
   /**
    * An edge of thickness t gets bevels whose legs are t / √2, so the diagonal cut is t long. For
    * example, thickness 10 gives an inset of about 7.07, and callers round that up to the grid.
    */
   private static final double SQRT_2 = Math.sqrt(2.0);
   /**
    * The minimum distance that computeEdgeOffset uses when an edge has no EdgeSpacing. It can be
    * replaced through loadSettings or setDefaultNodeSpacing.
    */
   private double edgeDistance = 10.0;
   /**
    * Passed as the segment thickness to every PathSegment that emitEdgeSegments and computeBounds
    * create.
    */
   private double defaultThickness = 0.0;
   /**
    * addSideBends adds nothing while this is false.
    */
   private boolean layerOverlapAllowed = false;

   /**
    * The edge list starts empty, and the three settings keep their defaults until loadSettings or
    * the setter changes them.
    */
   public SameLayerEdgeRouter(LayoutData layoutData, LayeredGraph layeredGraph, GridSupport grid, RoutingHelper routingHelper, SameLayerPredicate predicate) {
      this.grid = grid;
      this.routingHelper = routingHelper;
      this.edges = new EdgeList();
      this.layoutData = layoutData;
      this.layeredGraph = layeredGraph;
      this.predicate = predicate;
   }

   /**
    * Each key is read on its own. An absent key or a value of the wrong type leaves the current
    * field as it is. Any Number is accepted, so an Integer 12 becomes a minimum distance of 12.0.
    */
   void loadSettings(Map map) {
      // This value goes into the edge distance through the setter, not into node spacing, despite
      // the setter's name.
      Object minimumDistance = map.get("SameLayerEdgeSupport.minimumEdgeDistance");
      if (minimumDistance instanceof Number) {
         this.setDefaultNodeSpacing(((Number)minimumDistance).doubleValue());
      }

      Object thickness = map.get("SameLayerEdgeSupport.defaultThickness");
      if (thickness instanceof Number) {
         this.defaultThickness = ((Number)thickness).doubleValue();
      }

      Object overlapAllowed = map.get("y.layout.hierarchic.incremental.HierarchicLayouter.layerOverlapAllowed");
      if (overlapAllowed instanceof Boolean) {
         this.layerOverlapAllowed = (Boolean)overlapAllowed;
      }
   }

   /**
    * Walks every edge of the graph once and hands each same-layer edge to registerEdge. That hides
    * the edge from layoutGraph and appends it to the shared list.
    */
   public void collectSameLayerEdges(LayoutGraph layoutGraph) {
      EdgeCursor edgeCursor = layoutGraph.edges();

      while(edgeCursor.ok()) {
         Edge edge = edgeCursor.edge();
         // Only edges whose end nodes have equal getLayer values are taken out of the graph here.
         if (this.layoutData.getNodeData(edge.source()).getLayer() == this.layoutData.getNodeData(edge.target()).getLayer()) {
            this.registerEdge(layoutGraph, edge);
         }

         edgeCursor.next();
         if (LayeredLayouter.CHECK_LOOPS) {
            break;
         }
      }
   }

   /**
    * The edge is removed from layoutGraph only if it is still there, so an edge that is already
    * hidden can be registered without a second removal. Its layered-graph chain is removed and the
    * edge is listed in every case.
    */
   public void registerEdge(LayoutGraph layoutGraph, Edge edge) {
      if (layoutGraph.contains(edge)) {
         layoutGraph.removeEdge(edge);
      }

      this.layeredGraph.removeEdgeChain(edge);
      this.edges.add(edge);
   }

   /**
    * Reinserts the edge only when the graph no longer contains it. The edge list is left
    * unchanged, so the caller must also drop the edge from the list if it should not be restored
    * again.
    */
   public void restoreEdge(LayoutGraph layoutGraph, Edge edge) {
      if (!layoutGraph.contains(edge)) {
         layoutGraph.reInsertEdge(edge);
      }
   }

   /**
    * Each cell is taken out of the list before its edge goes back into the graph, so the list
    * empties as the edges return.
    */
   public void restoreEdges(LayoutGraph layoutGraph) {
      NodeCursor2 cell = this.edges.firstCell();

      while(cell != null) {
         this.edges.removeCell(cell);
         this.restoreEdge(layoutGraph, (Edge)cell.getInfo());
         cell = cell.next();
         if (LayeredLayouter.CHECK_LOOPS) {
            break;
         }
      }
   }

   /**
    * Adds one interval per qualifying edge of the node to range. An edge qualifies only when the
    * overlap setting is on, the node has ports, enabled is true and the edge is not yet routed.
    * The nodeLayout parameter is not read.
    */
   public void addSideBends(LayoutGraph layoutGraph, LayoutData layout, Range range, Node node, NodeLayout nodeLayout, IncrementalContext context, double margin, boolean enabled) {
      if (this.layerOverlapAllowed && context.getPortCount() > 0) {
         NodeCursor2 cell = context.getEdgeSet();

         while(cell != null) {
            Edge edge = (Edge)cell.getInfo();
            Point sourcePoint = layoutGraph.getSourcePointAbs(edge);
            Point targetPoint = layoutGraph.getTargetPointAbs(edge);
            // The comparison selects edges whose other end lies to the right of node. If node is
            // the source, the target must have the larger x. If node is the target, the source
            // must not have the smaller x. For example, with node as source at x 10 and target at
            // x 40, the test is true == true and the edge is taken.
            if (enabled && !this.isRouted(layout, edge) && (sourcePoint.x < targetPoint.x == (edge.source() == node))) {
               double minX = Math.min(sourcePoint.x, targetPoint.x);
               double maxX = Math.max(sourcePoint.x, targetPoint.getX());
               // The interval spans both port x values at the higher of the two port y values,
               // plus margin. Source (10,50) and target (40,60) with margin 5 give range.add(10,
               // 40, 55).
               double y = Math.min(sourcePoint.y, targetPoint.y) + margin;
               range.add(minX, maxX, y);
            }

            cell = cell.next();
            if (LayeredLayouter.CHECK_LOOPS) {
               break;
            }
         }

      }
   }

   /**
    * Turns each edge of the layer into a left-to-right polyline and adds its linear pieces to
    * range. Edges of type 4 are framed by their absolute port points and shifted by margin. Other
    * edges use their own bend list and need at least two points. Without a routingHelper the port
    * offsets stay zero.
    */
   void buildEdgePaths(LayoutGraph layoutGraph, Range range, LayerView layer, LayoutData layout, double margin, Map map) {
      for (Edge edge : (Iterable<Edge>) layer.getEdges()) {
         EdgeInfo edgeInfo = layout.getEdgeData(edge);
         PointSequence pointSequence = layoutGraph.getEdgeLayout(edge);
         int pointCount = pointSequence.size();
         if (edgeInfo.getType() == 4) {
            double dx = 0.0;
            double dy = 0.0;
            // bends are stored relative to the node the edge is grouped into
            if (map.containsKey(edge)) {
               Node groupNode = (Node)map.get(edge);
               BundleSpan bundleSpan = (BundleSpan)layout.getNodeData(groupNode);
               NodeLayout groupLayout = layoutGraph.getNodeLayout(groupNode);
               // For a group node at (100,200) whose BundleSpan has low 20 and high 30, dx is 80
               // and dy is 170. A stored bend at (5,5) is then placed at (85,175).
               dx = groupLayout.getX() - bundleSpan.low;
               dy = groupLayout.getY() - bundleSpan.high;
            }

            // Two extra slots are for the source and target port points that frame the bends.
            ArrayList<Point> path = new ArrayList<>(pointCount + 2);
            Point sourcePoint = layoutGraph.getSourcePointAbs(edge);
            Point targetPoint = layoutGraph.getTargetPointAbs(edge);
            double x1 = sourcePoint.getX();
            double x2 = targetPoint.getX();
            double[] portOffsets = new double[2];
            if (this.routingHelper != null) {
               // The last argument but one tells the helper whether the edge runs left to right.
               // Only the second of the two offsets it fills is used below, as a vertical shift.
               this.routingHelper.computeEdgeOffsets(layoutGraph, edge, (byte)0, portOffsets, true, x1 < x2, layout);
            }

            double offset = portOffsets[1];
            // Either branch builds the path from its left end. When x1 >= x2 the path starts at
            // the target and the bends are walked backwards, so toPathSegments always sees x
            // growing along the path. When x1 equals x2, the path starts at the target.
            if (x1 < x2) {
               path.add(new Point(sourcePoint.getX(), sourcePoint.getY() + offset + margin));

               for(int i = 0; i < pointCount; ++i) {
                  Point point = pointSequence.getPoint(i);
                  path.add(new Point(dx + point.getX(), dy + point.getY() + offset + margin));
               }

               path.add(new Point(targetPoint.getX(), targetPoint.getY() + offset + margin));
            } else {
               path.add(new Point(targetPoint.getX(), targetPoint.getY() + offset + margin));

               for(int i = pointCount - 1; i >= 0; --i) {
                  Point point = pointSequence.getPoint(i);
                  path.add(new Point(dx + point.getX(), dy + point.getY() + offset + margin));
               }

               path.add(new Point(sourcePoint.getX(), sourcePoint.getY() + offset + margin));
            }

            // The path has at least the two port points here, so toPathSegments never gets an
            // empty list from this branch.
            range.addInterval(this.toPathSegments(path));
            continue;
         }

         // Edges of other types with no bends or a single point contribute nothing.
         if (pointCount < 2) {
            continue;
         }

         ArrayList<Point> path = new ArrayList<>(pointCount);
         double firstX = pointSequence.getPoint(0).getX();
         double lastX = pointSequence.getPoint(pointCount - 1).getX();
         double[] portOffsets = new double[2];
         if (this.routingHelper != null) {
            this.routingHelper.computeEdgeOffsets(layoutGraph, edge, (byte)0, portOffsets, true, firstX < lastX, layout);
         }

         double offset = portOffsets[1];
         // The same left-to-right rule as for type 4, but margin is not added in this branch.
         if (firstX < lastX) {
            for(int i = 0; i < pointCount; ++i) {
               Point point = pointSequence.getPoint(i);
               path.add(new Point(point.getX(), point.getY() + offset));
            }
         } else {
            for(int i = pointCount - 1; i >= 0; --i) {
               Point point = pointSequence.getPoint(i);
               path.add(new Point(point.getX(), point.getY() + offset));
            }
         }

         range.addInterval(this.toPathSegments(path));
         if (LayeredLayouter.CHECK_LOOPS) {
            break;
         }
      }

   }

   // splits a polyline into linear pieces given by x-interval, start y and slope
   private Range toPathSegments(List list) {
      // An empty list yields null, and a single point yields a Range with no intervals. Vertical
      // pieces, where both x values are equal, are skipped because they cover no x-interval.
      if (list.isEmpty()) {
         return null;
      } else {
         Range result = new Range(-Double.MAX_VALUE);
         Range segment = new Range(-Double.MAX_VALUE);
         Point previous = null;

         for(Point nextPoint : (List<Point>) list) {
            if (previous != null) {
               double nextMin = Math.min(previous.getX(), nextPoint.getX());
               double nextMax = Math.max(previous.getX(), nextPoint.getX());
               if (nextMin != nextMax) {
                  // y0 is taken at the smaller x and y1 at the larger, so the slope has the same
                  // sign whichever way the polyline runs. Both (0,10)→(20,30) and (20,30)→(0,10)
                  // give the interval [0,20] with start y 10 and slope 1.
                  double y0 = previous.getX() < nextPoint.getX() ? previous.getY() : nextPoint.getY();
                  double y1 = previous.getX() < nextPoint.getX() ? nextPoint.getY() : previous.getY();
                  // A horizontal piece gets slope 0 straight away, without dividing.
                  segment.set(nextMin, nextMax, y0, y1 == y0 ? 0.0 : (y1 - y0) / (nextMax - nextMin));
                  result.addInterval(segment);
                  // The same segment object is refilled for each piece, so it is reset after each
                  // piece has been handed to result.
                  segment.reset(-Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE);
               }
            }

            previous = nextPoint;
            if (LayeredLayouter.CHECK_LOOPS) {
               break;
            }
         }

         return result;
      }
   }

   /**
    * Returns how many edges met the tests below and were weighed, whether or not their flag
    * changed. Layers of type 1 are skipped. Within each layer, nodes are visited in order and
    * layerCells records the cells already visited, so getDepth must equal a node's position in its
    * layer because it is used as an index into that list.
    */
   public int countAdjustedEdges(LayoutGraph layoutGraph, Layers layers, LayoutData layout, LayeredGraph layeredGraph) {
      int edgeCount = 0;
      // The initial capacity of 120 is only a sizing hint; the list grows as needed.
      List<NodeCursor2> layerCells = new ArrayList<>(120);

      for(int i = 0; i < layers.size(); ++i) {
         LayerView layer = layers.layerAt(i);
         if (layer.getType() != 1) {
            layerCells.clear();
            NodeCursor2 nodeCell = layer.getNodes().firstCell();

            while(nodeCell != null) {
               Node node = (Node)nodeCell.getInfo();
               IncrementalContext context = layout.getNodeData(node);
               // Only nodes with ports have an edge set here. A node without ports is still
               // recorded in layerCells further down, so the positions stay aligned.
               if (context.getPortCount() > 0) {
                  NodeCursor2 edgeCell = context.getEdgeSet();

                  while(edgeCell != null) {
                     Edge edge = (Edge)edgeCell.getInfo();
                     EdgeInfo edgeInfo = layout.getEdgeData(edge);
                     if (edgeInfo.getType() != 4) {
                        Node opposite = edge.opposite(node);
                        IncrementalContext oppositeContext = layout.getNodeData(opposite);
                        // The opposite node must have one of kinds 0, 12, 13 or 15. It must also
                        // lie earlier in the same layer, which the next test checks through
                        // oppositePosition < layerCells.size().
                        if (oppositeContext.getKind() == 0 || oppositeContext.getKind() == 12 || oppositeContext.getKind() == 13 || oppositeContext.getKind() == 15) {
                           int oppositePosition = layout.getNodeData(opposite).getDepth();
                           // Each end must be unconstrained or allow any side, east or west. An
                           // end fixed to another side excludes the edge.
                           if (oppositePosition < layerCells.size()
                                 && (edgeInfo.getLeadingInfo() == null || edgeInfo.getLeadingInfo().isAtAnySide() || edgeInfo.getLeadingInfo().isAtEast() || edgeInfo.getLeadingInfo().isAtWest())
                                 && (edgeInfo.getTrailingInfo() == null || edgeInfo.getTrailingInfo().isAtAnySide() || edgeInfo.getTrailingInfo().isAtEast() || edgeInfo.getTrailingInfo().isAtWest())) {
                              ++edgeCount;
                              NodeCursor2 oppositeCell = layerCells.get(oppositePosition);
                              NodeCursor2 cell = oppositeCell;
                              NodeCursor2 endCell = nodeCell;
                              // The span starts just after the opposite node unless the opposite
                              // node's end is at west, in which case that node is weighed too. It
                              // ends just before node unless node's end is at east. In layer A, B,
                              // C, D with an unconstrained edge A→D, B and C are weighed. With D's
                              // end at east, D is weighed as well.
                              if (edge.source() == opposite) {
                                 if (edgeInfo.getLeadingInfo() == null || !edgeInfo.getLeadingInfo().isAtWest()) {
                                    cell = oppositeCell.next();
                                 }

                                 if (edgeInfo.getTrailingInfo() != null && edgeInfo.getTrailingInfo().isAtEast()) {
                                    endCell = endCell.next();
                                 }
                              } else {
                                 if (edgeInfo.getTrailingInfo() == null || !edgeInfo.getTrailingInfo().isAtWest()) {
                                    cell = oppositeCell.next();
                                 }

                                 if (edgeInfo.getLeadingInfo() != null && edgeInfo.getLeadingInfo().isAtEast()) {
                                    endCell = endCell.next();
                                 }
                              }

                              // weigh the nodes lying between both ends of the edge
                              int routedWeight = 0;
                              int unroutedWeight = 0;

                              while(cell != endCell) {
                                 Node current = (Node)cell.getInfo();
                                 // Each node in the span adds its full degree to routedWeight and
                                 // its in-degree to unroutedWeight.
                                 routedWeight += current.degree();
                                 unroutedWeight += current.inDegree();
                                 IncrementalContext currentContext = layout.getNodeData(current);
                                 if (currentContext.getPortCount() > 0) {
                                    NodeCursor2 cursor = currentContext.getEdgeSet();

                                    while(cursor != null) {
                                       Edge other = (Edge)cursor.getInfo();
                                       int otherPosition = layout.getNodeData(other.opposite(current)).getDepth();
                                       // layerCells.size() equals the current node's index. An
                                       // edge of an in-between node counts only when its other
                                       // end's depth falls before oppositePosition or after that
                                       // index, that is, when the edge leaves the span.
                                       if (otherPosition < oppositePosition || otherPosition > layerCells.size()) {
                                          if (layout.getEdgeData(other).isRouted()) {
                                             ++routedWeight;
                                             if (LayeredLayouter.CHECK_LOOPS) {
                                                ++unroutedWeight;
                                             }
                                          } else {
                                             ++unroutedWeight;
                                          }
                                       }

                                       cursor = cursor.next();
                                       if (LayeredLayouter.CHECK_LOOPS) {
                                          break;
                                       }
                                    }
                                 }

                                 cell = cell.next();
                                 if (LayeredLayouter.CHECK_LOOPS) {
                                    break;
                                 }
                              }

                              // Equal weights leave the flag as it was. Otherwise, for an edge the
                              // predicate does not exclude, the flag becomes true when the routed
                              // side is lighter. For example, routedWeight 3 and unroutedWeight 5
                              // set it to true.
                              if (routedWeight != unroutedWeight) {
                                 Edge chainEdge = edgeInfo.getNode() != null ? edgeInfo.getNode() : edge;
                                 if (!this.predicate.test(chainEdge)) {
                                    edgeInfo.setFlag(routedWeight < unroutedWeight);
                                 }
                              }
                           }
                        }
                     }

                     edgeCell = edgeCell.next();
                     if (LayeredLayouter.CHECK_LOOPS) {
                        break;
                     }
                  }
               }

               // The cell is recorded only after its edges are handled, so an edge can reach back
               // only to nodes strictly before it.
               layerCells.add(nodeCell);
               nodeCell = nodeCell.next();
               if (LayeredLayouter.CHECK_LOOPS) {
                  break;
               }
            }
         }

         if (LayeredLayouter.CHECK_LOOPS) {
            break;
         }
      }

      return edgeCount;
   }

   /**
    * Creates one PathSegment in pathBuilder for every edge whose source is a node of this layer,
    * whose routed state equals routed and whose type is not 4. Routed edges get a lower bound,
    * minBound. The others get an upper bound, maxBound. routingHelper must not be null here.
    */
   public void emitEdgeSegments(LayoutGraph layoutGraph, PathBuilder pathBuilder, LayerView layer, LayoutData layout, boolean routed, double margin) {
      NodeCursor2 nodeCell = layer.getNodes().firstCell();

      while(nodeCell != null) {
         Node node = (Node)nodeCell.getInfo();
         IncrementalContext context = layout.getNodeData(node);
         if (context.getPortCount() > 0) {
            NodeCursor2 edgeCell = context.getEdgeSet();

            while(edgeCell != null) {
               Edge edge = (Edge)edgeCell.getInfo();
               if (edge.source() == node && routed == this.isRouted(layout, edge)) {
                  // These start at the extremes, so a bound stays unlimited when neither end
                  // contributes one, for instance when both ends are plain ports on nodes that are
                  // not simple.
                  double minY = Double.MAX_VALUE;
                  double maxY = -Double.MAX_VALUE;
                  EdgeInfo edgeInfo = layout.getEdgeData(edge);
                  if (edgeInfo.getType() != 4) {
                     LayoutInfo sourceInfo = edgeInfo.getLeadingInfo();
                     Point sourcePoint;
                     // An end fixed to side 4 or 8 takes its bound from the edge's first bend plus
                     // margin, and the port point is that bend. Otherwise the port point is used,
                     // and a bound is added only for simple nodes.
                     if (sourceInfo != null && (sourceInfo.getSide() == 4 || sourceInfo.getSide() == 8)) {
                        sourcePoint = layoutGraph.getEdgeLayout(edge).getPoint(0);
                        if (routed) {
                           minY = sourcePoint.y + margin;
                        } else {
                           maxY = sourcePoint.y + margin;
                        }
                     } else {
                        sourcePoint = layoutGraph.getSourcePointAbs(edge);
                        IncrementalContext sourceContext = layout.getNodeData(edge.source());
                        if (routed) {
                           if (isSimpleNode(sourceContext)) {
                              // For example, a port y of 100 with margin 5, the default gap 10 and
                              // a shape low of 3 gives minY = 100 + 5 - 10 - 3 = 92.
                              minY = sourcePoint.y + margin - this.asNodeShape(layout, edge, true) - asNodeShape(sourceContext).low;
                           }
                        } else if (isSimpleNode(sourceContext)) {
                           // The upper bound adds the gap and the shape's high value to the port
                           // y, without margin.
                           maxY = sourcePoint.y + this.asNodeShape(layout, edge, true) + asNodeShape(sourceContext).high;
                        }
                     }

                     LayoutInfo targetInfo = edgeInfo.getTrailingInfo();
                     Point targetPoint;
                     if (targetInfo != null && (targetInfo.getSide() == 4 || targetInfo.getSide() == 8)) {
                        PointSequence pointSequence = layoutGraph.getEdgeLayout(edge);
                        targetPoint = pointSequence.getPoint(pointSequence.size() - 1);
                        if (routed) {
                           // Combining the two ends with min and max keeps the tighter limit of
                           // the two.
                           minY = Math.min(minY, targetPoint.y + margin);
                        } else {
                           maxY = Math.max(maxY, targetPoint.y + margin);
                        }
                     } else {
                        targetPoint = layoutGraph.getTargetPointAbs(edge);
                        IncrementalContext targetContext = layout.getNodeData(edge.target());
                        if (routed) {
                           if (isSimpleNode(targetContext)) {
                              minY = Math.min(minY, targetPoint.y + margin - this.asNodeShape(layout, edge, false) - asNodeShape(targetContext).low);
                           }
                        } else if (isSimpleNode(targetContext)) {
                           maxY = Math.max(maxY, targetPoint.y + this.asNodeShape(layout, edge, false) + asNodeShape(targetContext).high);
                        }
                     }

                     double edgeOffset = this.computeEdgeOffset(layoutGraph, layout, edge);
                     double[] portOffsets = new double[2];
                     this.routingHelper.computeEdgeOffsets(layoutGraph, edge, (byte)0, portOffsets, true, sourcePoint.x < targetPoint.x, layout);
                     EdgeSpacing edgeSpacing = layout.getEdgeData(edge).getSpacing();
                     // The same offset is given for both ends. The source and target x are the
                     // ends of the segment, and unrouted edges pass true for both end flags. The
                     // next-to-last argument asks for bevels unless isFlatEdge holds, and the last
                     // passes the spacing thickness, or 0 when there is none.
                     PathSegment segment = pathBuilder.createSegment(edge, this.defaultThickness, edgeOffset, edgeOffset, portOffsets[0], portOffsets[1], sourcePoint.x, !routed, targetPoint.x, !routed, !this.isFlatEdge(layout, edge), edgeSpacing != null ? edgeSpacing.getThickness() : 0.0);
                     if (routed) {
                        segment.minBound = minY;
                        if (LayeredLayouter.CHECK_LOOPS) {
                           segment.maxBound = maxY;
                        }
                     } else {
                        segment.maxBound = maxY;
                     }
                  }
               }

               edgeCell = edgeCell.next();
               if (LayeredLayouter.CHECK_LOOPS) {
                  break;
               }
            }
         }

         nodeCell = nodeCell.next();
         if (LayeredLayouter.CHECK_LOOPS) {
            return;
         }
      }

   }

   /**
    * Casts the context to RoutableItem, so it may only be called for contexts that are one. Both
    * callers check isSimpleNode first.
    */
   private static LayoutInfoShape asNodeShape(IncrementalContext context) {
      return ((RoutableItem)context).getShape();
   }

   /**
    * Kinds 0 and 5 are the only ones whose node shape is used for bounds in emitEdgeSegments.
    */
   private static final boolean isSimpleNode(IncrementalContext context) {
      return context.getKind() == 0 || context.getKind() == 5;
   }

   /**
    * These name the fallback gaps that asNodeShape returns; that method writes them as the
    * literals 15.0 and 10.0.
    */
   private static final double LONG_GAP = 15.0;
   private static final double SHORT_GAP = 10.0;

   /**
    * Returns a gap, not a shape. With EdgeSpacing, true selects the right gap and false the left
    * gap, and a reversed edge swaps the two. Without spacing, true gives 10 and false gives 15, or
    * 15 and 10 when the edge is reversed.
    */
   private final double asNodeShape(LayoutData layout, Edge edge, boolean gap) {
      EdgeInfo edgeInfo = layout.getEdgeData(edge);
      EdgeSpacing edgeSpacing = edgeInfo.getSpacing();
      if (edgeSpacing != null) {
         if (gap) {
            return edgeInfo.isReversed() ? edgeSpacing.getLeftGap() : edgeSpacing.getRightGap();
         } else {
            return edgeInfo.isReversed() ? edgeSpacing.getRightGap() : edgeSpacing.getLeftGap();
         }
      } else if (gap) {
         return edgeInfo.isReversed() ? 15.0 : 10.0;
      } else {
         return edgeInfo.isReversed() ? 10.0 : 15.0;
      }
   }

   /**
    * Looks up the holder's own entry in the data map stored under EXTENT_KEY. It returns null when
    * the map is absent.
    */
   private Size findLayoutData(DataHolder data) {
      DataMap extents = data.getDataMap(LayeredLayouter.EXTENT_KEY);
      if (extents == null) {
         return null;
      } else {
         return (Size)extents.get(data);
      }
   }

   /**
    * The offset is the edge's minimum distance, or edgeDistance when there is no spacing. Half the
    * extent width is added when the graph has an extent and either end is of kind 15. An extent
    * width of 30 with the default distance of 10 gives 25.
    */
   protected double computeEdgeOffset(LayoutGraph layoutGraph, LayoutData layout, Edge edge) {
      double extra = 0.0;
      Size extent = this.findLayoutData((DataHolder)layoutGraph);
      if (extent != null) {
         byte sourceKind = layout.getNodeData(edge.source()).getKind();
         byte targetKind = layout.getNodeData(edge.target()).getKind();
         if (sourceKind == 15 || targetKind == 15) {
            extra = extent.width * 0.5;
         }
      }

      EdgeSpacing edgeSpacing = layout.getEdgeData(edge).getSpacing();
      return extra + (edgeSpacing != null ? edgeSpacing.getMinDistance() : this.edgeDistance);
   }

   /**
    * Returns null for an empty list. Otherwise it routes all edges between sourceNode and
    * targetNode as one vertical channel each, in two passes. The first pass creates the segments,
    * and the second writes bends after pathBuilder.finish(). The result covers the channels in x
    * and the shifted end heights in y.
    */
   public Rectangle2D.Double computeBounds(LayoutGraph layoutGraph, LayoutData layout, Node sourceNode, Node targetNode, List edges) {
      if (edges.size() > 0) {
         NodeLayout sourceLayout = layoutGraph.getNodeLayout(sourceNode);
         NodeLayout targetLayout = layoutGraph.getNodeLayout(targetNode);
         PathBuilder pathBuilder = new PathBuilder(this.grid);
         double width = 0.0;
         // The builder is new for each call, so its segments hold only the edges of this list.
         pathBuilder.setMinimum(0.0);
         pathBuilder.setFlag(true);
         pathBuilder.setNaN(Double.NaN);
         double minimumY = Double.MAX_VALUE;
         double maximumY = -Double.MAX_VALUE;

         for(int i = 0; i < edges.size(); ++i) {
            Edge edge = (Edge)edges.get(i);
            PointSequence pointSequence = layoutGraph.getEdgeLayout(edge);
            // Existing bends are dropped. first() and last() are read afterwards and added to the
            // node centres, so they act as end offsets relative to each node's centre.
            pointSequence.clear();
            double edgeOffset = this.computeEdgeOffset(layoutGraph, layout, edge);
            double startGap;
            double endGap;
            // The gap on the sourceNode side is always startGap, whichever direction the edge
            // points.
            if (edge.source() == sourceNode) {
               startGap = this.asNodeShape(layout, edge, true);
               endGap = this.asNodeShape(layout, edge, false);
            } else {
               startGap = this.asNodeShape(layout, edge, false);
               endGap = this.asNodeShape(layout, edge, true);
            }

            double thickness = this.defaultThickness;
            double[] firstOffsets = new double[2];
            Size firstExtent = new Size(0.0, 0.0);
            double[] secondOffsets = new double[2];
            Size secondExtent = new Size(0.0, 0.0);
            if (edge.source() == sourceNode) {
               if (this.routingHelper != null) {
                  // The two calls differ only in the byte argument, 2 against 1. Each fills its
                  // own offset pair and returns an extent whose height widens the segment end.
                  firstExtent = this.routingHelper.computePortOffset(layoutGraph, edge, (byte)0, firstOffsets, true, true, (byte)2, layout);
                  secondExtent = this.routingHelper.computePortOffset(layoutGraph, edge, (byte)0, secondOffsets, true, true, (byte)1, layout);
               }

               double startY = sourceLayout.getY() + sourceLayout.getHeight() * 0.5 + pointSequence.first().y;
               double endY = targetLayout.getY() + targetLayout.getHeight() * 0.5 + pointSequence.last().y;
               double startShift;
               double endShift;
               // The shifts push the two ends apart by at least their port offsets. With startY
               // 50, endY 40 and offsets first [3,4] and second [6,8], startShift = max(4, 8 - 10)
               // = 4 and endShift = -max(6, 3 - 10) = -6.
               if (startY >= endY) {
                  startShift = Math.max(firstOffsets[1], secondOffsets[1] - startY + endY);
                  endShift = -Math.max(secondOffsets[0], firstOffsets[0] - startY + endY);
                  if (LayeredLayouter.CHECK_LOOPS) {
                     startShift = -Math.max(firstOffsets[0], secondOffsets[0] - endY + startY);
                     endShift = Math.max(secondOffsets[1], firstOffsets[1] - endY + startY);
                  }
               } else {
                  startShift = -Math.max(firstOffsets[0], secondOffsets[0] - endY + startY);
                  endShift = Math.max(secondOffsets[1], firstOffsets[1] - endY + startY);
               }

               // minimumY and maximumY gather the shifted end heights over all edges. In the
               // example above they become 34 and 54.
               minimumY = Math.min(minimumY, Math.min(startY + startShift, endY + endShift));
               maximumY = Math.max(maximumY, Math.max(startY + startShift, endY + endShift));
               EdgeSpacing edgeSpacing = layout.getEdgeData(edge).getSpacing();
               double halfDiagonal = edgeSpacing != null ? edgeSpacing.getThickness() / SQRT_2 : 0.0;
               // Bevelled edges need room for the diagonal, so both segment extents grow by the
               // grid-rounded inset.
               double bendInset = !this.isFlatEdge(layout, edge) ? this.grid.ceilToGrid(halfDiagonal) : 0.0;
               PathSegment segment = pathBuilder.createSegment(edge, thickness, Math.max(edgeOffset, firstExtent.height) + bendInset, Math.max(edgeOffset, secondExtent.height) + bendInset, startY + startShift, true, endY + endShift, false, false, 0.0);
               segment.maxBound = startGap;
               segment.offset = 0.0;
               if (edgeSpacing != null) {
                  // The width must fit the edge's minimum length minus the height it already
                  // covers, and both gaps. A minimum length of 60 over a height of 20 with gaps of
                  // 10 and 15 requires 40.
                  width = Math.max(width, Math.max(Math.max(edgeSpacing.getMinLength() - Math.abs(startY - endY), startGap), endGap));
               }
            } else {
               if (this.routingHelper != null) {
                  firstExtent = this.routingHelper.computePortOffset(layoutGraph, edge, (byte)0, firstOffsets, true, false, (byte)2, layout);
                  secondExtent = this.routingHelper.computePortOffset(layoutGraph, edge, (byte)0, secondOffsets, true, false, (byte)1, layout);
               }

               // Here the edge points from targetNode to sourceNode. The offsets are swapped so
               // that startY still belongs to sourceNode.
               double startY = sourceLayout.getY() + sourceLayout.getHeight() * 0.5 + pointSequence.last().y;
               double endY = targetLayout.getY() + targetLayout.getHeight() * 0.5 + pointSequence.first().y;
               double startShift;
               double endShift;
               if (endY < startY) {
                  endShift = -Math.max(firstOffsets[0], secondOffsets[0] - startY + endY);
                  startShift = Math.max(secondOffsets[1], firstOffsets[1] - startY + endY);
                  if (LayeredLayouter.CHECK_LOOPS) {
                     endShift = Math.max(firstOffsets[1], secondOffsets[1] - endY + startY);
                     startShift = -Math.max(secondOffsets[0], firstOffsets[0] - endY + startY);
                  }
               } else {
                  endShift = Math.max(firstOffsets[1], secondOffsets[1] - endY + startY);
                  startShift = -Math.max(secondOffsets[0], firstOffsets[0] - endY + startY);
               }

               minimumY = Math.min(minimumY, Math.min(endY + endShift, startY + startShift));
               maximumY = Math.max(maximumY, Math.max(endY + endShift, startY + startShift));
               EdgeSpacing edgeSpacing = layout.getEdgeData(edge).getSpacing();
               double halfDiagonal = edgeSpacing != null ? edgeSpacing.getThickness() / SQRT_2 : 0.0;
               double bendInset = !this.isFlatEdge(layout, edge) ? this.grid.ceilToGrid(halfDiagonal) : 0.0;
               PathSegment segment = pathBuilder.createSegment(edge, thickness, Math.max(edgeOffset, secondExtent.height) + bendInset, Math.max(edgeOffset, firstExtent.height) + bendInset, startY + startShift, true, endY + endShift, false, false, 0.0);
               segment.maxBound = startGap;
               segment.offset = 0.0;
               if (edgeSpacing != null) {
                  width = Math.max(width, Math.max(Math.max(edgeSpacing.getMinLength() - Math.abs(endY - startY), startGap), endGap));
               }
            }
         }

         // The builder assigns segment positions here. Segments it could not place keep the NaN
         // set above and are skipped below.
         pathBuilder.finish();
         double minX = Double.MAX_VALUE;
         double maxX = -Double.MAX_VALUE;

         for(int i = 0; i < edges.size(); ++i) {
            Edge edge = (Edge)edges.get(i);
            PointSequence pointSequence = layoutGraph.getEdgeLayout(edge);
            PathSegment segment = pathBuilder.getSegment(edge);
            if (segment != null && !Double.isNaN(segment.position)) {
               double startGap;
               double endGap;
               if (edge.source() == sourceNode) {
                  startGap = this.asNodeShape(layout, edge, true);
                  endGap = this.asNodeShape(layout, edge, false);
               } else {
                  startGap = this.asNodeShape(layout, edge, false);
                  endGap = this.asNodeShape(layout, edge, true);
               }

               // Each placed channel adds its position minus the larger of its lower extent and
               // startGap, and plus the larger of its upper extent and endGap.
               minX = Math.min(minX, segment.position - Math.max(segment.lowerExtent, startGap));
               maxX = Math.max(maxX, segment.position + Math.max(segment.upperExtent, endGap));
               double position = segment.position;
               Point sourceOffset = pointSequence.first();
               Point targetOffset = pointSequence.last();
               // A flat edge gets two bends at the channel's x, going straight from the source end
               // height to the target end height. The first point always belongs to the edge's
               // actual source.
               if (this.isFlatEdge(layout, edge)) {
                  if (edge.source() == sourceNode) {
                     pointSequence.addPoint(position, sourceLayout.getY() + sourceLayout.getHeight() * 0.5 + sourceOffset.y);
                     pointSequence.addPoint(position, targetLayout.getY() + targetLayout.getHeight() * 0.5 + targetOffset.y);
                  } else {
                     pointSequence.addPoint(position, targetLayout.getY() + targetLayout.getHeight() * 0.5 + sourceOffset.y);
                     pointSequence.addPoint(position, sourceLayout.getY() + sourceLayout.getHeight() * 0.5 + targetOffset.y);
                  }
               } else if (edge.source() == sourceNode) {
                  double startY = sourceLayout.getY() + sourceLayout.getHeight() * 0.5 + sourceOffset.y;
                  double endY = targetLayout.getY() + targetLayout.getHeight() * 0.5 + targetOffset.y;
                  EdgeSpacing edgeSpacing = layout.getEdgeData(edge).getSpacing();
                  // Non-flat edges always have spacing, because isFlatEdge returns true without
                  // it, so getSpacing is not null here.
                  double inset = this.grid.ceilToGrid(edgeSpacing.getThickness() / SQRT_2);
                  // A bevelled edge gets four bends when the height between its ends exceeds two
                  // insets. With inset 8, startY 0, endY 40 and position 100 they are (92,0),
                  // (100,8), (100,32) and (108,40). With endY 10, the two points (95,0) and
                  // (105,10) are used instead.
                  if (segment.getDirection() == 2) {
                     if (endY - startY <= 2.0 * inset) {
                        pointSequence.addPoint(position - (endY - startY) * 0.5, startY);
                        pointSequence.addPoint(position + (endY - startY) * 0.5, endY);
                     } else {
                        pointSequence.addPoint(position - inset, startY);
                        pointSequence.addPoint(position, startY + inset);
                        pointSequence.addPoint(position, endY - inset);
                        pointSequence.addPoint(position + inset, endY);
                     }
                  } else if (startY - endY <= 2.0 * inset) {
                     pointSequence.addPoint(position - (startY - endY) * 0.5, startY);
                     pointSequence.addPoint(position + (startY - endY) * 0.5, endY);
                  } else {
                     pointSequence.addPoint(position - inset, startY);
                     pointSequence.addPoint(position, startY - inset);
                     pointSequence.addPoint(position, endY + inset);
                     pointSequence.addPoint(position + inset, endY);
                  }
               } else {
                  // The mirrored case for an edge that points from targetNode to sourceNode: the x
                  // steps swap sign, so the bevels lean the other way.
                  double startY = targetLayout.getY() + targetLayout.getHeight() * 0.5 + sourceOffset.y;
                  double endY = sourceLayout.getY() + sourceLayout.getHeight() * 0.5 + targetOffset.y;
                  EdgeSpacing edgeSpacing = layout.getEdgeData(edge).getSpacing();
                  double inset = this.grid.ceilToGrid(edgeSpacing.getThickness() / SQRT_2);
                  if (2 != segment.getDirection()) {
                     if (endY - startY <= 2.0 * inset) {
                        pointSequence.addPoint(position + (endY - startY) * 0.5, startY);
                        pointSequence.addPoint(position - (endY - startY) * 0.5, endY);
                     } else {
                        pointSequence.addPoint(position + inset, startY);
                        pointSequence.addPoint(position, startY + inset);
                        pointSequence.addPoint(position, endY - inset);
                        pointSequence.addPoint(position - inset, endY);
                     }
                  } else if (startY - endY <= 2.0 * inset) {
                     pointSequence.addPoint(position + (startY - endY) * 0.5, startY);
                     pointSequence.addPoint(position - (startY - endY) * 0.5, endY);
                  } else {
                     pointSequence.addPoint(position + inset, startY);
                     pointSequence.addPoint(position, startY - inset);
                     pointSequence.addPoint(position, endY + inset);
                     pointSequence.addPoint(position - inset, endY);
                  }
               }
            }
         }

         // The bounds snap outwards to the grid, and the width is made a multiple of twice the
         // spacing, so half the width is also on the grid. With spacing 10, x from 13 to 57
         // becomes 10 to 60. The width of 50 is not a multiple of 20, so minX becomes 0.
         if (this.grid.isEnabled()) {
            double gridSpacing = this.grid.getSpacing();
            minX = this.grid.floorToGrid(minX);
            maxX = this.grid.ceilToGrid(maxX);
            if ((maxX - minX) % (2.0 * gridSpacing) != 0.0) {
               minX -= gridSpacing;
            }
         }

         // minX is still larger than maxX only when no segment got a position. The rectangle then
         // starts at x 0 and takes its width from the minimum-length and gap values alone.
         if (minX > maxX) {
            return new Rectangle2D.Double(0.0, minimumY, width, maximumY - minimumY);
         } else {
            return new Rectangle2D.Double(minX, minimumY, Math.max(width, maxX - minX), maximumY - minimumY);
         }
      } else {
         return null;
      }
   }

   // an edge without spacing information is always drawn without bevelled bends
   private boolean isFlatEdge(LayoutData layout, Edge edge) {
      // Picks one flag state from the edge's spacing: B when an end is special, otherwise E when
      // isSymmetric holds, otherwise C. The edge is flat when the chosen state is 0.
      if (layout != null && layout.getEdgeData(edge) != null && layout.getEdgeData(edge).getSpacing() != null) {
         ByteFlagSet flags = layout.getEdgeData(edge).getSpacing().getFlags();
         return hasSpecialNeighbor(edge, layout) ? flags.getStateB() == 0 : (isSymmetric(edge, layout) ? flags.getStateE() == 0 : flags.getStateC() == 0);
      } else {
         return true;
      }
   }

   /**
    * Decides whether isFlatEdge reads flag state E.
    */
   private static boolean isSymmetric(Edge edge, LayoutData layout) {
      Edge chainEdge = layout.getEdgeData(edge).getNode();
      IncrementalContext sourceContext = layout.getNodeData(edge.source());
      IncrementalContext targetContext = layout.getNodeData(edge.target());
      // Without a chain edge, the edge's own end nodes are compared. With one, no end of either
      // edge may have kind 15, and the chain edge's end nodes must have equal getLayer values.
      if (chainEdge == null) {
         return sourceContext.getLayer() == targetContext.getLayer();
      } else {
         IncrementalContext chainSourceContext = layout.getNodeData(chainEdge.source());
         IncrementalContext chainTargetContext = layout.getNodeData(chainEdge.target());
         return !isCrossingNode(sourceContext) && !isCrossingNode(targetContext) && !isCrossingNode(chainSourceContext) && !isCrossingNode(chainTargetContext) && chainSourceContext.getLayer() == chainTargetContext.getLayer();
      }
   }

   /**
    * Null is allowed because hasSpecialNeighbor passes null contexts for an edge without a chain
    * edge.
    */
   private static boolean isCrossingNode(IncrementalContext context) {
      if (context == null) {
         return false;
      } else {
         return context.getKind() == 15;
      }
   }

   /**
    * True when either end node has kind 8 or 9, or when any end of the edge or of its chain edge
    * has kind 15.
    */
   private static boolean hasSpecialNeighbor(Edge edge, LayoutData layout) {
      IncrementalContext sourceContext = layout.getNodeData(edge.source());
      IncrementalContext targetContext = layout.getNodeData(edge.target());
      Edge chainEdge = layout.getEdgeData(edge).getNode();
      IncrementalContext chainSourceContext = chainEdge == null ? null : layout.getNodeData(chainEdge.source());
      IncrementalContext chainTargetContext = chainEdge == null ? null : layout.getNodeData(chainEdge.target());
      return sourceContext.getKind() == 8 || sourceContext.getKind() == 9 || targetContext.getKind() == 8 || targetContext.getKind() == 9 || isCrossingNode(sourceContext) || isCrossingNode(targetContext) || isCrossingNode(chainSourceContext) || isCrossingNode(chainTargetContext);
   }

   /**
    * In every layer not of type 1, it looks for edges from a node of kind 0, 12, 13, 15 or 17 back
    * to an earlier node of the same layer. Each such edge whose end constraints allow it is
    * unlinked and given fixed-side segments at both ends. getDepth again serves as the position in
    * the layer.
    */
   public void assignPortSides(LayoutGraph layoutGraph, Layers layers, LayoutData layout, LayeredGraph layeredGraph) {
      for(int i = 0; i < layers.size(); ++i) {
         LayerView layer = layers.layerAt(i);
         if (layer.getType() != 1) {
            int index = 0;
            PointList nodes = layer.getNodes();
            // lastIndex marks the latest node that was of kind 0 or received such an edge. Later
            // nodes can only reach back to it or beyond it.
            int lastIndex = -1;
            NodeCursor2 nodeCell = nodes.firstCell();

            while(nodeCell != null) {
               Node node = (Node)nodeCell.getInfo();
               IncrementalContext context = layout.getNodeData(node);
               byte kind = context.getKind();
               if (kind == 0 || kind == 12 || kind == 13 || kind == 15 || kind == 17) {
                  boolean hasZEdge = false;
                  NodeCursor2 edgeCell = context.getEdgeSet();

                  while(edgeCell != null) {
                     Edge edge = (Edge)edgeCell.getInfo();
                     EdgeInfo edgeInfo = layout.getEdgeData(edge);
                     Edge chainEdge = edgeInfo.getNode() != null ? edgeInfo.getNode() : edge;
                     if (!this.predicate.test(chainEdge)) {
                        IncrementalContext oppositeContext = layout.getNodeData(edge.opposite(node));
                        // The opposite node must lie before the current node and not before
                        // lastIndex. For example, in A, B, C, an edge C–A is taken while lastIndex
                        // is -1. After that lastIndex is 2, so a later D–B edge is skipped because
                        // its depth is 1.
                        if (oppositeContext.getDepth() < index && lastIndex <= oppositeContext.getDepth()) {
                           EdgeInfo info = layout.getEdgeData(edge);
                           boolean atSource = edge.source() == node;
                           LayoutInfo nearInfo;
                           LayoutInfo farInfo;
                           if (atSource) {
                              nearInfo = info.getLeadingInfo();
                              farInfo = info.getTrailingInfo();
                              if (LayeredLayouter.CHECK_LOOPS) {
                                 nearInfo = info.getTrailingInfo();
                                 farInfo = info.getLeadingInfo();
                              }
                           } else {
                              nearInfo = info.getTrailingInfo();
                              farInfo = info.getLeadingInfo();
                           }

                           // The node's own end must be free, allow any side or be at west. The
                           // opposite end must be free, allow any side or be at east.
                           if ((nearInfo == null || nearInfo.isAtAnySide() || nearInfo.isAtWest()) && (farInfo == null || farInfo.isAtAnySide() || farInfo.isAtEast())) {
                              layeredGraph.unlinkEdge(edge);
                              if (atSource) {
                                 // The current node's end gets side 8 and the opposite end gets
                                 // side 4. Each end keeps its fixed flag, and an absent constraint
                                 // counts as not fixed. The boolean argument selects the source
                                 // end when true.
                                 layeredGraph.createSegment(edge, true, LayoutInfo.create((byte)8, nearInfo != null && nearInfo.isFixed()));
                                 layeredGraph.createSegment(edge, false, LayoutInfo.create((byte)4, farInfo != null && farInfo.isFixed()));
                                 if (LayeredLayouter.CHECK_LOOPS) {
                                    layeredGraph.createSegment(edge, false, LayoutInfo.create((byte)8, nearInfo != null && nearInfo.isFixed()));
                                    layeredGraph.createSegment(edge, true, LayoutInfo.create((byte)4, farInfo != null && farInfo.isFixed()));
                                 }
                              } else {
                                 layeredGraph.createSegment(edge, false, LayoutInfo.create((byte)8, nearInfo != null && nearInfo.isFixed()));
                                 layeredGraph.createSegment(edge, true, LayoutInfo.create((byte)4, farInfo != null && farInfo.isFixed()));
                              }

                              hasZEdge = true;
                           }
                        }
                     }

                     edgeCell = edgeCell.next();
                     if (LayeredLayouter.CHECK_LOOPS) {
                        break;
                     }
                  }

                  if (kind == 0 || hasZEdge) {
                     lastIndex = index;
                  }
               }

               nodeCell = nodeCell.next();
               ++index;
               if (LayeredLayouter.CHECK_LOOPS) {
                  break;
               }
            }
         }
      }

   }

   /**
    * Writes bends for the same selection of edges as emitEdgeSegments, reading each edge's results
    * back from pathBuilder. Every edge is reinserted so its layout can be edited and is removed
    * again afterwards, so the graph ends in the state it had on entry.
    */
   public void buildBends(LayoutGraph layoutGraph, PathBuilder pathBuilder, LayerView layer, LayoutData layout, boolean routed, double margin) {
      NodeCursor2 nodeCell = layer.getNodes().firstCell();

      while(nodeCell != null) {
         Node node = (Node)nodeCell.getInfo();
         IncrementalContext context = layout.getNodeData(node);
         if (context.getPortCount() > 0) {
            NodeCursor2 cursor = context.getEdgeSet();

            while(cursor != null) {
               Edge edge = (Edge)cursor.getInfo();
               if (edge.source() == node && routed == this.isRouted(layout, edge)) {
                  layoutGraph.reInsertEdge(edge);
                  PointSequence pointSequence = layoutGraph.getEdgeLayout(edge);
                  EdgeInfo edgeInfo = layout.getEdgeData(edge);
                  // Edges of type 4 get no bends here. They are only taken out of the graph again.
                  if (edgeInfo.getType() == 4) {
                     layoutGraph.removeEdge(edge);
                  } else {
                     LayoutInfo sourceInfo = edgeInfo.getLeadingInfo();
                     boolean sourceSided = sourceInfo != null && (sourceInfo.getSide() == 4 || sourceInfo.getSide() == 8);
                     LayoutInfo targetInfo = edgeInfo.getTrailingInfo();
                     boolean targetSided = targetInfo != null && (targetInfo.getSide() == 4 || targetInfo.getSide() == 8);
                     // A flat edge uses three straight pieces. The builder's getPathWidth value
                     // serves as the y of the horizontal run between x1 and x2. A side-fixed end
                     // keeps its bend's x and drops to its port height plus margin.
                     if (this.isFlatEdge(layout, edge)) {
                        double x1;
                        if (sourceSided) {
                           x1 = pointSequence.getPoint(0).x;
                           pointSequence.setPoint(0, x1, layoutGraph.getSourcePointAbs(edge).y + margin);
                           if (LayeredLayouter.CHECK_LOOPS) {
                              x1 = layoutGraph.getSourcePointAbs(edge).x;
                           }
                        } else {
                           x1 = layoutGraph.getSourcePointAbs(edge).x;
                        }

                        if (targetSided) {
                           double x2 = pointSequence.getPoint(pointSequence.size() - 1).x;
                           // When the target is side-fixed, its existing last bend is moved to the
                           // start of the run at x1. The run then continues to the bend's old x
                           // and goes down to the target port.
                           pointSequence.setPoint(pointSequence.size() - 1, x1, pathBuilder.getPathWidth(edge));
                           pointSequence.addPoint(x2, pathBuilder.getPathWidth(edge));
                           pointSequence.addPoint(x2, layoutGraph.getTargetPointAbs(edge).y + margin);
                        } else {
                           double x2 = layoutGraph.getTargetPointAbs(edge).x;
                           pointSequence.addPoint(x1, pathBuilder.getPathWidth(edge));
                           pointSequence.addPoint(x2, pathBuilder.getPathWidth(edge));
                        }
                     } else {
                        double x1 = sourceSided ? pointSequence.getPoint(0).x : layoutGraph.getSourcePointAbs(edge).x;
                        double x2 = targetSided ? pointSequence.getPoint(pointSequence.size() - 1).x : layoutGraph.getTargetPointAbs(edge).x;
                        // Only non-flat edges reach here, and they always have EdgeSpacing, so
                        // getSpacing is not null.
                        double inset = layout.getEdgeData(edge).getSpacing().getThickness() / SQRT_2;
                        PathSegment segment = pathBuilder.getSegment(edge);
                        // Direction 0 means the entry levels lie above the segment position. For
                        // example, position 200, startX 55 and startReference 50 give startLevel
                        // 195 when upward, or 205 otherwise.
                        boolean upward = segment.getDirection() == 0;
                        double startLevel = upward ? segment.position - (segment.startX - segment.startReference) : segment.position + (segment.startX - segment.startReference);
                        double endLevel = upward ? segment.position - (segment.endReference - segment.endX) : segment.position + (segment.endReference - segment.endX);
                        // Non-flat bends are rebuilt from scratch and written from the left end to
                        // the right end, so firstLevel and lastLevel swap when the source lies to
                        // the right.
                        pointSequence.clear();
                        boolean leftToRight = x1 < x2;
                        double firstLevel = leftToRight ? startLevel : endLevel;
                        double lastLevel = leftToRight ? endLevel : startLevel;
                        if (sourceSided) {
                           double portY = layoutGraph.getSourcePointAbs(edge).y + margin;
                           boolean leftSide = sourceInfo.getSide() == 4;
                           double distance = Math.abs(portY - firstLevel);
                           // A port farther from the level than the inset gets a full bevel: a
                           // diagonal step out of the port, then a vertical piece to the level. A
                           // closer port gets a diagonal as long as the remaining distance. The
                           // vertical point is added only when the port side points away from the
                           // run.
                           if (distance > inset) {
                              pointSequence.addPoint(leftSide ? x1 - inset : x1 + inset, portY);
                              pointSequence.addPoint(x1, upward ? portY + inset : portY - inset);
                              pointSequence.addPoint(x1, firstLevel);
                           } else {
                              pointSequence.addPoint(leftSide ? x1 - distance : x1 + distance, portY);
                              if (leftToRight != leftSide) {
                                 pointSequence.addPoint(x1, firstLevel);
                                 if (LayeredLayouter.CHECK_LOOPS) {
                                    pointSequence.addPoint(x1, firstLevel);
                                 }
                              }
                           }
                        } else {
                           pointSequence.addPoint(x1, firstLevel);
                        }

                        // The run follows the segment position from startX to endX, taken in
                        // left-to-right order.
                        pointSequence.addPoint(leftToRight ? segment.startX : segment.endX, segment.position);
                        pointSequence.addPoint(leftToRight ? segment.endX : segment.startX, segment.position);
                        if (targetSided) {
                           double portY = layoutGraph.getTargetPointAbs(edge).y + margin;
                           boolean rightSide = targetInfo.getSide() == 8;
                           double distance = Math.abs(portY - lastLevel);
                           // This mirrors the source end: a full bevel into the port when it is
                           // farther than the inset, and otherwise a shortened diagonal after an
                           // optional vertical point.
                           if (distance > inset) {
                              pointSequence.addPoint(x2, lastLevel);
                              pointSequence.addPoint(x2, upward ? portY + inset : portY - inset);
                              pointSequence.addPoint(rightSide ? x2 + inset : x2 - inset, portY);
                           } else {
                              if (leftToRight != rightSide) {
                                 pointSequence.addPoint(x2, lastLevel);
                              }

                              pointSequence.addPoint(rightSide ? x2 + distance : x2 - distance, portY);
                              if (LayeredLayouter.CHECK_LOOPS) {
                                 pointSequence.addPoint(x2, lastLevel);
                              }
                           }
                        } else {
                           pointSequence.addPoint(x2, lastLevel);
                        }
                     }

                     // Removing the edge again keeps same-layer edges hidden until restoreEdges
                     // puts them back.
                     layoutGraph.removeEdge(edge);
                  }
               }

               cursor = cursor.next();
               if (LayeredLayouter.CHECK_LOOPS) {
                  break;
               }
            }
         }

         nodeCell = nodeCell.next();
         if (LayeredLayouter.CHECK_LOOPS) {
            return;
         }
      }

   }

   /**
    * The routed state is read from the edge's EdgeInfo. emitEdgeSegments and buildBends compare it
    * with their routed argument, and addSideBends skips routed edges.
    */
   public boolean isRouted(LayoutData layout, Edge edge) {
      return layout.getEdgeData(edge).isRouted();
   }

   /**
    * Returns the list object itself, not a copy, so callers see and change the router's edge list.
    */
   public EdgeList getEdges() {
      return this.edges;
   }

   /**
    * Returns the edge distance that computeEdgeOffset falls back on, despite the method's name.
    */
   public double getDefaultNodeSpacing() {
      return this.edgeDistance;
   }

   /**
    * Sets the fallback edge distance. Later calls to computeEdgeOffset for edges without spacing
    * use the new value.
    */
   public void setDefaultNodeSpacing(double spacing) {
      this.edgeDistance = spacing;
   }
}
