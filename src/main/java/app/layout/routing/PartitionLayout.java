/*
 * Turns a grouped graph into a flat one for routing. Each group node other than the root gets an
 * upper and a lower copy node joined by an edge, and each edge that crosses a group border is
 * hidden and replaced by a chain of segments through those copies. createCopies builds the copies,
 * the chains and the label and port collectors, and records every temporary node and edge. commit
 * calls restoreEdges, which unhides the hidden edges and folds each chain's geometry back into its
 * edge, and then removes the temporary edges and nodes. A second path reads a host tree's
 * decomposition data, finds a merge node for each group, and wraps routing chains at that merge
 * node with one ChainLink per group. Visibility goes through one EdgeTrial, and the hierarchy view
 * is a LayoutFlags that is rebuilt lazily after registerCopy rewrites id data.
 */
package app.layout.routing;

import app.algo.GraphTraversal;
import app.geom.Point;
import app.graph.CostMap;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.ObjectQueue;
import app.layout.Direction;
import app.layout.EdgeBend;
import app.layout.LabelLayoutKeys;
import app.layout.LayoutGraph;
import app.layout.LayoutSession;
import app.layout.PointSequence;
import layout.grouping.GroupingKeys;
import layout.grouping.GroupingSettings;
import layout.grouping.LayoutFlags;
import app.util.DataProvider;
import app.util.EdgeTrial;
import app.util.GraphFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A delegate managing a transient layout graph.
 */
class PartitionLayout {

   private static final String PARTITION_ORIENTATION_DPKEY = "PARTITION_ORIENTATION_DPKEY";
   /**
    * Route options; may be null, in which case edge sorting, port lookups and label handling are
    * all skipped.
    */
   private final RouteOptions context;

   private LayoutFlags layout;
   /**
    * Hides and unhides nodes and edges of the graph; every visibility change in this class goes
    * through it.
    */
   private final EdgeTrial tracker;
   /**
    * Group nodes below the root, ordered so that descendants come before their ancestors (see
    * reachableNodes).
    */
   private final NodeList sources;

   /**
    * Edges that cross a group border; they are hidden while their chains stand in the graph.
    */
   private EdgeList pendingEdges;
   /**
    * Starts as node to parent node; registerCopy later stores parent ids for the nodes it
    * registers.
    */
   private NodeBoolMap nodeMap;
   /**
    * Cleared by registerCopy so that the next getLayout rebuilds the hierarchy view from the
    * updated id data.
    */
   private boolean valid;

   /**
    * Temporary nodes and edges created by createCopies; commit removes them from the graph.
    */
   private NodeList newNodes;
   private EdgeList newEdges;

   /** Maps each pending edge to the chain of edges that replaces it. */
   private CostMap edgeChains;
   /**
    * Maps each chain segment to the first pending edge that used it; segments shared by several
    * pending edges keep that first origin.
    */
   private CostMap edgeOrigins;
   private NodeBoolMap nodeGroups;
   /**
    * Group to its upper copy, group to its lower copy, and either copy back to its group.
    */
   private NodeBoolMap upperCopies;
   private NodeBoolMap lowerCopies;
   private NodeBoolMap originals;
   /**
    * Upper copy nodes and lower copy nodes, kept as sets for the isCopied and isLowerNode checks.
    */
   private Set copiedNodes;
   private Set lowerNodes;

   /**
    * Merge node of the host tree to the source groups assigned to it, in the order of sources.
    */
   private NodeBoolMap mergedNodes;
   /**
    * Node to the host tree node that represents it, filled by collectRepresentatives.
    */
   private NodeBoolMap representatives;

   /**
    * Label and bend providers found on the graph before createCopies replaced them; restoreEdges
    * puts them back.
    */
   private DataMap routeData;
   private DataMap bendData;
   /**
    * Lazily created providers for node ids and parent ids, despite their names (see nodeIds and
    * parentIds).
    */
   private DataProvider orientationCache;
   private DataProvider sizeCache;

   /**
    * Builds the hierarchy view and the visibility tracker first, because the group order in
    * sources and the parent map are both read from the view.
    */
   PartitionLayout(DataHolder graph, RouteOptions context) {
      boolean flag = RouteKeys.FLAG;

      this.context = context;
      this.layout = new LayoutFlags(graph);
      this.tracker = new EdgeTrial(graph);
      this.sources = reachableNodes(layout);
      this.nodeMap = GraphFactory.createNodeMap();

      NodeCursor nc = graph.nodes();
      while (nc.ok()) {
         Node n = nc.node();
         // Records each node's parent in the grouping hierarchy as it stands now.
         nodeMap.set(n, layout.getParent(n));
         nc.next();
         if (flag) return;
         if (flag) break;
      }

      this.valid = true;
      this.newNodes = new NodeList();
      this.newEdges = new EdgeList();
      this.edgeChains = GraphFactory.createEdgeMap();
      this.edgeOrigins = GraphFactory.createEdgeMap();
      this.nodeGroups = GraphFactory.createNodeMap();

      this.upperCopies = GraphFactory.createNodeMap();
      this.lowerCopies = GraphFactory.createNodeMap();
      this.originals = GraphFactory.createNodeMap();
      this.copiedNodes = new HashSet();
      this.lowerNodes = new HashSet();
      this.pendingEdges = new EdgeList();

      this.mergedNodes = GraphFactory.createNodeMap();
      this.representatives = GraphFactory.createNodeMap();
   }

   public void addNewNode(Node newNode) {
      newNodes.add(newNode);
   }

   public void addNewEdge(Edge newEdge) {
      newEdges.add(newEdge);
   }

   /**
    * Rebuilding keeps hidden nodes hidden. Their list is saved, everything is unhidden so the new
    * view sees the whole graph, and only those nodes are hidden again.
    */
   public LayoutFlags getLayout() {
      if (!valid) {
         NodeList removed = new NodeList(tracker.getHiddenNodes());
         tracker.unhideAll();
         layout.dispose();

         layout = new LayoutFlags(layout.getGraph());
         tracker.hide(removed);

         valid = true;
      }

      return layout;
   }

   /**
    * Returns null when the node has no copies; otherwise the upper copy comes before the lower
    * copy.
    */
   public NodeList copiesOf(Node node) {
      Node up = (Node) upperCopies.get(node);
      Node low = (Node) lowerCopies.get(node);
      if (up == null && low == null) return null;
      NodeList list = new NodeList();
      if (up != null) list.add(up);
      if (low != null) list.add(low);
      return list;
   }

   /**
    * Gathers the direct non-group children of the group plus the copy nodes already made for its
    * child groups. A child group's copies are present only if that child was processed earlier in
    * createCopies.
    */
   NodeList collectTargets(Node source, LayoutFlags layout) {
      boolean flag = RouteKeys.FLAG;

      NodeList list = new NodeList();
      NodeCursor cr = layout.getChildren(source).cursor();
      while (cr.ok()) {
         Node succ = cr.node();
         if (!layout.isGroupNode(succ)) {
            list.add(succ);
         }
         cr.next();
         if (flag) break;
      }
      NodeList group = groupOf(source);
      if (group != null) {
         list.addAll(group);
      }
      return list;
   }

   public boolean isCopied(Node node) {
      return copiedNodes.contains(node);
   }

   public boolean isLowerNode(Node node) {
      return lowerNodes.contains(node);
   }

   public NodeList groupOf(Node node) {
      return (NodeList) nodeGroups.get(node);
   }


   /**
    * restoreEdges has to run first, because it reads the layouts of the chain segments before they
    * are removed. Edges are then removed before the nodes they attach to.
    */
   public void commit(DataHolder graph) {
      restoreEdges(graph);
      addEdges(graph);
      addNodes(graph);
   }

   /**
    * Removes, rather than adds, every temporary node that createCopies created.
    */
   private void addNodes(DataHolder graph) {
      boolean flag = RouteKeys.FLAG;

      NodeCursor nc = newNodes.cursor();
      while (nc.ok()) {
         Node rn = nc.node();
         graph.removeNode(rn);
         nc.next();
         if (flag) break;
      }
   }

   /**
    * Removes every temporary edge that createCopies created.
    */
   private void addEdges(DataHolder graph) {
      boolean flag = RouteKeys.FLAG;

      EdgeCursor ec = newEdges.cursor();
      while (ec.ok()) {
         Edge retiredEdge = ec.edge();
         graph.removeEdge(retiredEdge);
         ec.next();
         if (flag) break;
      }
   }

   /**
    * Each group in baseSources should come after its child groups, so that the copies of those
    * children can be linked in. After this call the border-crossing edges are hidden and the graph
    * holds only copies and chains until restoreEdges runs.
    */
   public void createCopies(DataHolder graph, LayoutFlags layout, NodeList baseSources) {
      boolean flag = RouteKeys.FLAG;

      // The original label provider is kept so that restoreEdges can reinstall it. Meanwhile a
      // BendCollector over a fresh edge map receives the labels assigned to chain segments.
      routeData = graph.getDataMap(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY);
      CostMap labelMap = null;
      if (context != null
              && context.handlesEdgeLabels()
              && routeData != null) {
         CostMap edgeBends = GraphFactory.createEdgeMap();
         graph.setData(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY,
                 new BendCollector(this, edgeBends));
         labelMap = edgeBends;
         if (flag) labelMap = null;
      }

      // The bend provider is swapped in the same way, for a PortCollector whose map is filled with
      // a PortLookup per upper copy below.
      bendData = graph.getData(RouteKeys.BEND_KEY);
      HashMap portMap = new HashMap();
      if (bendData != null) {
         graph.setData(RouteKeys.BEND_KEY,
                 new PortCollector(this, portMap));
      }

      // Sorts every node's edges with the comparator the options give for it; nodes with no
      // comparator keep their order.
      if (context != null) {
         NodeCursor nc = graph.nodes();
         while (nc.ok()) {
            Node n = nc.node();
            Comparator comp = context.edgeOrder(n);
            if (comp != null) {
               n.sortEdges(comp);
            }
            nc.next();
            if (flag) break;
         }
      }

      // Every new copy node gets itself as its id in the node id map.
      NodeBoolMap idMap = (NodeBoolMap) nodeIds(graph).getMap();
      boolean sizable = graph instanceof LayoutGraph;
      Set visited = new HashSet();

      NodeCursor copyNodes = baseSources.cursor();
      while (copyNodes.ok()) {
         Node node = copyNodes.node();
         if (node != layout.getRoot()) {

            // collect every edge crossing the border of this group once
            EdgeCursor ec = layout.getIncomingEdges(node).edges();
            while (ec.ok()) {
               Edge predecessor = ec.edge();
               // The visited set keeps an edge from being collected twice, for example when it
               // leaves one group and enters another.
               if (visited.add(predecessor)) {
                  pendingEdges.add(predecessor);
               }
               ec.next();
               if (flag) break;
            }
            ec = layout.getOutgoingEdges(node).edges();
            while (ec.ok()) {
               Edge successor = ec.edge();
               if (visited.add(successor)) {
                  pendingEdges.add(successor);
               }
               ec.next();
               if (flag) break;
            }

            // Upper copy: a 1 x 1 node that is the entry point of the group.
            Node upCopy = graph.createNode();
            idMap.set(upCopy, upCopy);
            if (sizable) {
               ((LayoutGraph) graph).setSize(upCopy, 1.0, 1.0);
            }
            upperCopies.set(node, upCopy);
            originals.set(upCopy, node);
            copiedNodes.add(upCopy);
            addNewNode(upCopy);

            // A group with no incoming edges links its upper copy to the first collected target
            // that has no in-edges, and to no other.
            if (layout.getIncomingEdges(node).isEmpty()) {
               NodeCursor tc = collectTargets(node, layout).cursor();
               while (tc.ok()) {
                  Node predecessor = tc.node();
                  if (predecessor.inDegree() == 0) {
                     Edge inEdge = graph.createEdge(upCopy, predecessor);
                     addNewEdge(inEdge);
                     break;
                  }
                  tc.next();
                  if (flag) break;
               }
            } else if (context != null) {
               Map tm = new HashMap();
               EdgeCursor ic = layout.getIncomingEdges(node).edges();
               while (ic.ok()) {
                  Edge edge = ic.edge();
                  Node succ = edge.source();
                  tm.put(succ, context.edgeOrder(succ));
                  ic.next();
                  if (flag) break;
               }
               portMap.put(upCopy, new PortLookup(this, tm));
            }

            Node loCopy = graph.createNode();
            idMap.set(loCopy, loCopy);
            if (sizable) {
               ((LayoutGraph) graph).setSize(loCopy, 1.0, 1.0);
            }
            lowerCopies.set(node, loCopy);
            originals.set(loCopy, node);
            lowerNodes.add(loCopy);
            addNewNode(loCopy);

            // Mirrors the upper copy: the lower copy is the exit point, fed by the first target
            // that has no out-edges.
            if (layout.getOutgoingEdges(node).isEmpty()) {
               NodeCursor tc = collectTargets(node, layout).cursor();
               while (tc.ok()) {
                  Node succ = tc.node();
                  if (succ.outDegree() == 0) {
                     Edge outEdge = graph.createEdge(succ, loCopy);
                     addNewEdge(outEdge);
                     break;
                  }
                  tc.next();
                  if (flag) break;
               }
            }

            // The copy pair is joined so that routes entering the group can reach routes leaving
            // it.
            Edge edge = graph.createEdge(upCopy, loCopy);
            addNewEdge(edge);

            // Both copies are filed under the enclosing group, so collectTargets finds them when
            // the parent group is processed.
            Node baseNode = layout.getParent(node);
            NodeList group = (NodeList) nodeGroups.get(baseNode);
            if (group == null) {
               group = new NodeList();
               nodeGroups.set(baseNode, group);
            }

            group.add(upCopy);
            group.add(loCopy);
         }
         copyNodes.next();
         if (flag) break;
      }

      // Per segment, the label lists gathered so far. A segment shared by several pending edges
      // collects the labels of all of them.
      CostMap loops = GraphFactory.createEdgeMap();
      EdgeCursor pe = pendingEdges.cursor();
      while (pe.ok()) {
         Edge start = pe.edge();
         Node on = start.source();
         Node in = start.target();
         // Each pending edge becomes a chain: it climbs out of the source's groups, crosses at the
         // common ancestor's level, and descends into the target's groups.
         Node lca = layout.nearestCommonAncestor(on, in);
         EdgeList chain = new EdgeList();

         // climb from the source through the lower copies of its ancestors
         Node beneath = layout.getParent(on);
         Node above = on;
         // Each step leads from the current node to the lower copy of the next enclosing group. An
         // existing edge is reused, so two pending edges from the same group share the same
         // segment.
         while (beneath != lca) {
            Node target = (Node) lowerCopies.get(beneath);
            Edge edge = above.getEdgeTo(target);
            if (edge == null) {
               edge = graph.createEdge(above, target);
               addNewEdge(edge);
            }
            chain.add(edge);

            if (edgeOrigins.get(edge) == null) {
               edgeOrigins.set(edge, start);
            }

            above = edge.target();
            beneath = layout.getParent(beneath);
            if (flag) break;
         }

         // Descending segments and the crossing segment are inserted at this index. That keeps the
         // climbing part first and places later, higher segments before earlier ones.
         int loopIndex = chain.size();

         // descend to the target through the upper copies of its ancestors
         Node ancestor = layout.getParent(in);
         // Walks from the target up through upper copies. For example, with source s in group A,
         // target t in group B, and A and B directly under the common ancestor, the chain is s to
         // low(A), low(A) to up(B), up(B) to t.
         Node below = in;
         while (ancestor != lca) {
            Node source = (Node) upperCopies.get(ancestor);
            Edge edge = below.edgeFrom(source);
            if (edge == null) {
               edge = graph.createEdge(source, below);
               addNewEdge(edge);
            }
            chain.add(loopIndex, edge);

            if (edgeOrigins.get(edge) == null) {
               edgeOrigins.set(edge, start);
            }

            below = edge.source();
            ancestor = layout.getParent(ancestor);
            if (flag) break;
         }

         // The crossing segment joins the last climbing node to the first descending node, at the
         // common ancestor's level.
         Edge edge = below.edgeFrom(above);
         if (edge == null) {
            edge = graph.createEdge(above, below);
            addNewEdge(edge);
         }

         chain.add(loopIndex, edge);
         if (edgeOrigins.get(edge) == null) {
            edgeOrigins.set(edge, start);
         }

         // Labels of the original edge are placed with the label session; those near the target go
         // to the last segment and the rest to the first segment.
         if (context != null
                 && context.handlesEdgeLabels()) {
            if (labelMap != null) {
               EdgeBend[] bends = (EdgeBend[]) routeData.get(start);
               List localBends = new ArrayList();
               List portBends = new ArrayList();
               LayoutSession session = context.labelSession();

               for (int j = 0; j < bends.length; j++) {
                  EdgeBend bend = bends[j];
                  session.place(graph,
                          bend,
                          Direction.DOWN);
                  boolean portBend = bend.getBox().isNearTarget();
                  if (flag) break;
                  if (portBend) {
                     portBends.add(bend);
                  } else {
                     localBends.add(bend);
                  }
               }

               // The collector gets the full accumulated array each time, so earlier pending
               // edges' labels on a shared segment are kept.
               if (!localBends.isEmpty()) {
                  Edge sourcePart = chain.first();
                  List sourceLoops = (List) loops.get(sourcePart);
                  if (sourceLoops == null) {
                     sourceLoops = new ArrayList();
                     loops.set(sourcePart, sourceLoops);
                  }
                  sourceLoops.addAll(localBends);
                  labelMap.set(sourcePart,
                          sourceLoops.toArray(new EdgeBend[sourceLoops.size()])
                  );
               }

               if (!portBends.isEmpty()) {
                  Edge targetPart = chain.last();
                  List targetLoops = (List) loops.get(targetPart);
                  if (targetLoops == null) {
                     targetLoops = new ArrayList();
                     loops.set(targetPart, targetLoops);
                  }
                  targetLoops.addAll(portBends);
                  labelMap.set(targetPart,
                          targetLoops.toArray(new EdgeBend[targetLoops.size()])
                  );
               }
            }
         }

         // restoreEdges relies on this map to find each edge's chain.
         edgeChains.set(start, chain);
         pe.next();
         if (flag) break;
      }

      // Hiding the originals leaves only the chains connecting their endpoints.
      tracker.hideEdges(pendingEdges);
   }


   /**
    * Unhides the original edges and copies each chain's geometry back onto them. Both endpoints
    * come from the chain's ends, and the bends are every segment's bends plus the source point of
    * each segment after the first, which is where the route passed a copy node.
    */
   public void restoreEdges(DataHolder graph) {
      boolean flag = RouteKeys.FLAG;

      if (!pendingEdges.isEmpty()) {
         tracker.unhideEdges(pendingEdges);
      }

      if (graph instanceof LayoutGraph) {
         LayoutGraph lg = (LayoutGraph) graph;
         EdgeCursor ec = pendingEdges.cursor();
         while (ec.ok()) {
            Edge e = ec.edge();
            EdgeList chain = (EdgeList) edgeChains.get(e);
            PointSequence projected = lg.getEdgeLayout(e);
            // Endpoints are absolute points taken from the first and last segments; the old bends
            // are then cleared and rebuilt.
            Point source = lg.getSourcePointAbs(chain.first());
            lg.setSourcePointAbs(e, source);
            Point target = lg.getTargetPointAbs(chain.last());
            lg.setTargetPointAbs(e, target);
            projected.clear();

            EdgeCursor ie = chain.cursor();
            while (ie.ok()) {
               Edge part = ie.edge();
               PointSequence ps = lg.getEdgeLayout(part);

               // The first segment's source point is skipped because it is already the edge's
               // source point.
               if (part != chain.first()) {
                  Point s = ((LayoutGraph) graph).getSourcePointAbs(part);
                  projected.addPoint(s.getX(), s.getY());
               }
               int i = 0;
               while (i < ps.size()) {
                  Point p = ps.getPoint(i);
                  projected.addPoint(p.getX(), p.getY());
                  i++;
                  if (flag) break;
               }

               ie.next();
               if (flag) break;
            }
            ec.next();
            if (flag) break;
         }
      }

      // Reinstalls the providers that createCopies replaced with collectors.
      if (routeData != null) {
         graph.addDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, routeData);
      }
      if (bendData != null) {
         graph.setData(RouteKeys.BEND_KEY, bendData);
      }
   }

   /**
    * Resolves a chain segment to the pending edge it was first created or reused for; any other
    * edge maps to itself.
    */
   public Edge originalEdge(Edge segment) {
      return edgeOrigins.get(segment) != null
              ? (Edge) edgeOrigins.get(segment)
              : segment;
   }

   /**
    * Returns every group node of the graph, in node order. A flat graph returns an empty list, and
    * the temporary hierarchy view is disposed before returning.
    */
   public static NodeList copiedNodesOf(LayoutGraph graph) {
      boolean flag = RouteKeys.FLAG;

      NodeList copies = new NodeList();
      if (LayoutFlags.isFlat(graph)) {
         return copies;
      }

      LayoutFlags layout = new LayoutFlags(graph);
      NodeCursor nc = graph.nodes();
      while (nc.ok()) {
         Node node = nc.node();
         if (flag) break;
         if (layout.isGroupNode(node)) {
            copies.add(node);
         }
         nc.next();
      }
      layout.dispose();

      return copies;
   }

   /**
    * For each source group, finds the host tree node under which its non-group neighbors meet and
    * files the group under it. Only groups with at least one such neighbor are filed.
    */
   public void assignRepresentatives(LayoutGraph graph, Node host) {
      boolean flag = RouteKeys.FLAG;

      if (sources.isEmpty()) return;

      NodeBoolMap depthMap = computeDepths(graph, host);
      collectRepresentatives(graph, host);

      NodeCursor copySources = sources.cursor();
      while (copySources.ok()) {
         Node copySource = copySources.node();
         // Uses getLayout so that a view invalidated by registerCopy is rebuilt before neighbors
         // are read.
         NodeList neighbors = nonCopyNeighbors(copySource, getLayout());
         if (!neighbors.isEmpty()) {
            Node merge = commonAncestor(host, neighbors, depthMap);
            if (mergedNodes.get(merge) == null) {
               NodeList mnodes = new NodeList(copySource);
               mergedNodes.set(merge, mnodes);
               if (flag) {
                  ((NodeList) mergedNodes.get(merge)).add(copySource);
               }
            } else {
               ((NodeList) mergedNodes.get(merge)).add(copySource);
            }

         }
         copySources.next();
         if (flag) break;
      }
   }

   /**
    * Collects group nodes at every depth below the root and never descends into non-group
    * children. Descendants are always discovered after their ancestors, so reversing the list puts
    * each group before its ancestors.
    */
   public static NodeList reachableNodes(LayoutFlags layout) {
      boolean flag = RouteKeys.FLAG;

      NodeList reachable = new NodeList();
      NodeList unvisited = new NodeList(layout.getChildren(layout.getRoot()));
      while (!unvisited.isEmpty()) {
         Node node = unvisited.pop();
         if (flag) return reachable;
         if (layout.isGroupNode(node)) {
            reachable.add(node);
            unvisited.addAll(layout.getChildren(node));
            if (flag) break;
         }
      }
      reachable.reverse();
      return reachable;
   }

   /**
    * Depths are stored in an index-based map backed by an int array, one slot per node.
    */
   private static NodeBoolMap computeDepths(DataHolder graph, Node node) {
      int[] buf = new int[graph.nodeCount()];
      NodeBoolMap depthMap = GraphFactory.createIndexNodeMap(buf);
      GraphTraversal.assignDepths(graph, new NodeList(node), depthMap);
      return depthMap;
   }

   /**
    * Returns the neighbors in the hierarchy view that are not group nodes, in their original
    * order.
    */
   public static NodeList nonCopyNeighbors(Node node, LayoutFlags layout) {
      boolean flag = RouteKeys.FLAG;

      NodeList neighbors = layout.getNeighbors(node);
      NodeList nonCopies = new NodeList();
      NodeCursor nc = neighbors.cursor();
      while (nc.ok()) {
         Node neighbor = nc.node();
         if (!layout.isGroupNode(neighbor)) {
            nonCopies.add(neighbor);
         }
         nc.next();
         if (flag) break;
      }
      return nonCopies;
   }

   /**
    * Walks the host tree breadth-first from start along successors. Each node is put at the front
    * of the list, so the list runs deepest-first and ends with start. With no visited set, a node
    * reached twice would be queued twice.
    */
   private void collectRepresentatives(LayoutGraph graph, Node start) {
      boolean flag = RouteKeys.FLAG;

      ObjectQueue que = new ObjectQueue();
      NodeList queue = new NodeList();
      que.enqueue(start);
      while (!que.isEmpty()) {
         Node node = (Node) que.dequeue();
         queue.addFirst(node);

         NodeCursor nc = node.successors();
         while (nc.ok()) {
            que.enqueue(nc.node());
            nc.next();
            if (flag) break;
         }
      }

      // Decomposition data for each host tree node is read from this graph key. A node processed
      // later overwrites representatives set earlier, so ancestors win over descendants.
      DataMap decompMap = graph.getDataMap("y.layout.seriesparallel.SeriesParallelGraph.DECOMPOSITION_NODES_DPKEY");
      NodeCursor nc = queue.cursor();
      while (nc.ok()) {
         Node node = nc.node();
         EdgeSpec espec = (EdgeSpec) decompMap.get(node);
         // The start node represents both terminals of its own decomposition entry.
         if (node.equals(start)) {
            representatives.set(espec.getStart(), node);
            representatives.set(espec.getEnd(), node);
         }
         // For type 1 entries, the first and last children's entries are compared. The terminal
         // where one ends and the other starts is represented by this node, and the left start is
         // checked first.
         if (espec.getType() == 1) {
            EdgeSpec left = (EdgeSpec) decompMap.get(node.firstOutEdge().target());
            EdgeSpec right = (EdgeSpec) decompMap.get(node.lastOutEdge().target());
            Node lmerge = left.getStart();
            Node rmerge = right.getStart();
            if (lmerge.equals(right.getEnd())) {
               representatives.set(lmerge, node);
            } else if (rmerge.equals(left.getEnd())) {
               representatives.set(rmerge, node);
            }
         }
         nc.next();
         if (flag) break;
      }
   }

   /**
    * Folds lowestCommon over the representatives of all nodes. It returns host as soon as the
    * running result reaches it, since no node lies higher.
    */
   public Node commonAncestor(Node host, NodeList nodes, NodeBoolMap depthMap) {
      boolean flag = RouteKeys.FLAG;

      Node lca = (Node) representatives.get(nodes.first());
      NodeCursor nc = nodes.cursor();
      while (nc.ok()) {
         Node node = nc.node();
         Node rep = (Node) representatives.get(node);
         lca = lowestCommon(lca, rep, depthMap);
         if (flag) return lca;
         if (lca == host) {
            return host;
         }
         nc.next();
         if (flag) break;
      }
      return lca;
   }

   // walks both nodes up their first in-edges until they meet, using the depth map
   private Node lowestCommon(Node n1, Node n2, NodeBoolMap depthMap) {
      boolean flag = RouteKeys.FLAG;

      // Depths come from computeDepths. The deeper node climbs until both are level, then both
      // climb one step at a time until they coincide. For example, with depths 3 and 1, the first
      // node climbs twice and then both climb together.
      if (n1 == n2) {
         return n1;
      }
      Node save = n1;
      Node save2 = n2;
      while (true) {
         if (depthMap.getInt(save) < depthMap.getInt(save2)) {
            save2 = save2.firstInEdge().source();
            if (flag) break;
            continue;
         }

         while (depthMap.getInt(save) > depthMap.getInt(save2)) {
            save = save.firstInEdge().source();
            if (flag) return save;
         }
         break;
      }

      while (save != save2) {
         save = save.firstInEdge().source();
         Node up = save2.firstInEdge().source();
         if (flag) return up;
         save2 = up;
      }
      return save;
   }

   /**
    * Hides the source group nodes, and endSources unhides them; the calls are meant to be paired.
    */
   public void beginSources() {
      if (!sources.isEmpty()) {
         tracker.hide(sources);
      }
   }

   public void endSources() {
      if (!sources.isEmpty()) {
         tracker.unhide(sources, true);
      }
   }

   /**
    * When groups were merged at this node, the chain is wrapped once per group in list order, each
    * link around the previous one. For groups g1 and g2 the result is link(link(chain, g1), g2);
    * otherwise the chain is returned unchanged.
    */
   public Chain wrapChain(Chain chain, Node merge) {
      boolean flag = RouteKeys.FLAG;

      if (mergedNodes.get(merge) != null) {
         NodeList mnodes = (NodeList) mergedNodes.get(merge);
         ChainLink tail = null;
         NodeCursor nc = mnodes.cursor();
         while (nc.ok()) {
            Node node = nc.node();
            if (flag) return tail;
            if (tail == null) {
               tail = new ChainLink(chain, node);
            } else {
               tail = new ChainLink(tail, node);
            }
            nc.next();
            if (flag) break;
         }
         chain = tail;
      }

      return chain;
   }

   /**
    * Unhides the pending edges, and finishPending hides them again; used around work that needs
    * the original edges.
    */
   public void startPending() {
      tracker.unhideEdges(pendingEdges);
   }

   public void finishPending() {
      tracker.hideEdges(pendingEdges);
   }

   /**
    * Runs a non-hierarchical grouping layout on the graph, with a LayoutPass as core pass. The
    * pass gets this object, the options and a set copy of the source groups.
    */
   public void doSubLayout(LayoutGraph graph, RouteOptions ro) {
      GroupingSettings settings = new GroupingSettings(GroupingSettings.DEFAULT_POLICY);
      settings.setHierarchical(false);
      Set sourceSet = new HashSet(sources);

      settings.setCorePass(new LayoutPass(this, ro, sourceSet));
      settings.doLayout(graph);
   }

   /**
    * Unhides everything, disposes the hierarchy view and any id providers created, and clears the
    * node and edge lists. Calling getLayout afterwards finds no view.
    */
   public void dispose() {
      tracker.unhideAll();
      layout.dispose();
      layout = null;
      if (orientationCache != null) {
         orientationCache.dispose();
      }
      if (sizeCache != null) {
         sizeCache.dispose();
      }

      sources.clear();
      newNodes.clear();
      newEdges.clear();
      pendingEdges.clear();
   }

   /**
    * Gives a node created during routing its own id and a parent id chosen from the source of the
    * given edge. An upper copy yields its group, a lower copy yields that group's parent, and any
    * other node yields its own recorded parent. Does nothing on an ungrouped graph.
    */
   public void registerCopy(Node node, Edge copy) {
      boolean flag = RouteKeys.FLAG;

      LayoutGraph lg = context.getGraph();
      if (!LayoutFlags.isGrouped(lg)) return;

      Node source = copy.source();
      Node successor;
      if (isCopied(source)) {
         successor = (Node) originals.get(source);
      } else if (isLowerNode(source)) {
         successor = (Node) nodeMap.get((Node) originals.get(source));
         if (flag) {
            successor = (Node) nodeMap.get(source);
         }
      }
      else {
         successor = (Node) nodeMap.get(source);
      }


      DataProvider nodeIds = nodeIds(lg);
      DataProvider parentIds = parentIds(lg);

      NodeBoolMap nim = (NodeBoolMap) nodeIds.getMap();
      NodeBoolMap pim = (NodeBoolMap) parentIds.getMap();

      // The node becomes its own id; the parent id is set only when a parent was found.
      nim.set(node, node);
      if (successor != null) {
         pim.set(node, nodeIds.get(successor));
         nodeMap.set(node, nodeIds.get(successor));
      }

      // The id data changed, so the hierarchy view must be rebuilt on the next getLayout.
      valid = false;
   }

   /**
    * Creates the node id provider on first use, bound to the graph passed then; later calls return
    * it and ignore their argument.
    */
   DataProvider nodeIds(DataHolder graph) {
      if (orientationCache == null) {
         orientationCache = DataProvider.create(graph, GroupingKeys.NODE_ID_KEY);
      }
      return orientationCache;
   }

   /**
    * Same lazy pattern for parent ids.
    */
   DataProvider parentIds(DataHolder graph) {
      if (sizeCache == null) {
         sizeCache = DataProvider.create(graph, GroupingKeys.PARENT_ID_KEY);
      }
      return sizeCache;
   }

   /**
    * Exposes the original label provider and bend provider that createCopies saved before
    * installing its collectors.
    */
   static DataMap routeDataOf(PartitionLayout partitionLayout) {
      return partitionLayout.routeData;
   }

   static DataMap bendDataOf(PartitionLayout partitionLayout) {
      return partitionLayout.bendData;
   }
}
