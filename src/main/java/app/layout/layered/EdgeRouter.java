package app.layout.layered;

/**
 * Inserts dummy nodes into edges that span multiple layers and turns chains
 * of dummy nodes back into edge paths.
 */
final class EdgeRouter
{
  /**
   * Inserts dummy nodes into every edge whose target lies more than one
   * layer after its source.
   */
  public void routeLongEdges(final app.layout.LayoutGraph rank, final Layers layers, final LayoutData origEdge,
                             final LayeredGraph dummyRecord)
  {
    for (final app.graph.Edge edge : rank.edges()) {
      final IncrementalContext src = origEdge.getNodeData(edge.source());
      final IncrementalContext tgt = origEdge.getNodeData(edge.target());
      // getLayer() values are layer indices: an edge from layer 2 to 5 gets dummies in 3 and
      // 4, while spans of 1 or less, and backward edges, stay as they are.
      if (tgt.getLayer() - src.getLayer() > 1) {
        insertDummies(rank, edge, layers, origEdge, dummyRecord, false);
      }
    }
  }

  /**
   * Replaces each chain of dummy nodes by a path for its edge and removes
   * all dummy nodes afterwards.
   */
  public void collapseChains(final app.layout.LayoutGraph g, 
           final LayoutData origEdge)
  {
    app.graph.NodeCursor nc = g.nodes();

    while (nc.hasNext()) {
      app.graph.Node v = nc.current();
      final IncrementalContext vroot = origEdge.getNodeData(v);

      // Kind 1 nodes are dummies; from any dummy, the walk goes back along first-edge sources to
      // the first dummy of its chain.
      if (vroot.getKind() == 1 && !g.contains(vroot.getEdgeList())) {
        app.graph.Node vsrc = v.firstInEdge().source();
        // move to the start of the chain
        while (origEdge.getNodeData(vsrc).getKind() == 1) {
          v = vsrc;
          vsrc = v.firstInEdge().source();
        }
        g.reInsertEdge(vroot.getEdgeList());

        // collect the points of all edges of the chain
        app.graph.Edge succEdge = v.firstInEdge();
        final app.graph.PointList subList = new app.graph.PointList();
        // Walks forward along last edges until the target is no dummy; each edge adds its bends,
        // then its target location, the dummy, so that every dummy is one bend.
        while (origEdge.getNodeData(succEdge.target()).getKind() == 1) {
          subList.addAll(g.getPointList(succEdge));
          subList.add(g.getTargetPointAbs(succEdge));
          succEdge = succEdge.target().lastOutEdge();
        }
        // The last edge, whose target is no dummy, adds its bends after the loop.
        subList.addAll(g.getPointList(succEdge));

        // The collected points become the path of the edge the dummy belongs to.
        g.setPoints(vroot.getEdgeList(), subList);
      }
      nc.next();
    }

    // remove the dummy nodes
    nc = g.nodes();
    while (nc.hasNext()) {
      if (origEdge.getNodeData(nc.current()).getKind() == 1) {
        g.removeNode(nc.current());
      }
      nc.next();
    }
  }

  /**
   * Joins the two edges at the given node into one edge and removes the node.
   */
  public void mergeSegments(
    final app.layout.LayoutGraph g, final Layers L, 
    final app.graph.Node n, 
    final LayoutData origEdge,
    final LayeredGraph dp)
  {
    // edge1 is taken as the edge into n and edge2 as the edge out of n; the merged edge runs from
    // edge1's source to edge2's target.
    app.graph.Edge edge1 = n.firstInEdge();
    app.graph.Edge edge2 = n.lastOutEdge();

    final app.layout.PointSequence pl1 = g.getEdgeLayout(edge1);
    final app.layout.PointSequence pl2 = g.getEdgeLayout(edge2);

    final app.geom.Point last = g.getTargetPointAbs(edge1);
    // Order matters: edge1's target location, then edge2's source location if it differs, then all
    // of edge2's bends.
    pl1.addPoint(last.x, last.y);

    // add the point of the second edge only if it differs
    final app.geom.Point lastPoint = g.getSourcePointAbs(edge2);
    if (lastPoint.x != last.x || lastPoint.y != last.y) {
      pl1.addPoint(lastPoint.x, lastPoint.y);
    }

    for (int i = 0, iEnd = pl2.size(); i < iEnd; ++i) {
      final app.geom.Point p2 = pl2.getPoint(i);
      pl1.addPoint(p2.x, p2.y);
    }

    pl1.removePoint(pl2.last());

    // Reconnect first, because edge2's target is read here before edge2 and n are deleted.
    g.changeEdge(edge1, edge1.source(), edge2.target());
    g.removeEdge(edge2);
    g.removeNode(n);
  }

  private static NodeRecord chooseAnchor(final app.graph.Edge longEdge, final Layers callback, 
      final LayoutData origEdge)
  {
    final IncrementalContext src = origEdge.getNodeData(longEdge.source());
    final IncrementalContext tgt = origEdge.getNodeData(longEdge.target());

    final Extent srcExt = extentOf(src, callback);
    final Extent tgtExt = extentOf(tgt, callback);
    // No anchor when either end lacks a record or its layer has no side.
    if(srcExt == null || tgtExt==null)
    	return null;

    final boolean srcOverflow = isOverflowing(srcExt);
    final boolean tgtOverflow = isOverflowing(tgtExt);

    if (srcOverflow || tgtOverflow) {
      // The end with the larger low wins; equal lows pick the source.
      return srcExt.getLow() < tgtExt.getLow() ? tgt.getCellInfo() : src
          .getCellInfo();
    }

    // Neither end overflows, so no anchor is chosen.
    return null;
  }

  private static boolean isOverflowing(final Extent ext)
  {
    return ext.getHigh() > ext.getLow();
  }

  private static Extent extentOf(final IncrementalContext dp,
      final Layers callback)
  {
    if(dp==null ||dp.getCellInfo() ==null) return null;
    // dp.getLayer() indexes the layer whose side selects the extent.
    final app.layout.attributes.LayerAttributes side = callback.layerAt(dp.getLayer()).getAttributes();
    if (side == null) {
      return null;
    }

    return dp.getCellInfo().extentFor(side);
  }

  /**
   * Inserts dummy nodes and edges for the long edge.
   * 
   * @return the list of created edges if the parameter
   * <code>buli</code> is true. Otherwise null.
   */
  public app.graph.EdgeList insertDummies(
	final app.layout.LayoutGraph rank, final app.graph.Edge longEdge, final Layers layers,
    final LayoutData origEdge,
    final LayeredGraph dummyRecord, final boolean buli)
  {
    final IncrementalContext src = origEdge.getNodeData(longEdge.source());
    final IncrementalContext tgt = origEdge.getNodeData(longEdge.target());

    // Nothing is inserted when the target is at most one layer after the source; null is returned
    // even when buli is true.
    if (src.getLayer() + 1 >= tgt.getLayer()) {
      return null;
    }

    final app.graph.EdgeList list = buli ? new app.graph.EdgeList() : null;
    app.graph.Node prev = longEdge.source();
    // All dummies of this edge share one record, chosen once before the loop; it may be null.
    final NodeRecord startParent = selectDummyNode(longEdge, rank, origEdge, 
        layers);

    app.graph.Edge lastEdge;

    // dummyCount runs over the layers strictly between the ends: source 2 and target 5 give
    // dummies in layers 3 and 4 and three edges.
    for (int dummyCount = src.getLayer() + 1, dummySize = tgt.getLayer();;) {

      if (dummyCount < dummySize) {
        // insert a dummy node into the next layer
        final app.graph.Node n = dummyRecord.createEdgeNodeIn(layers.layerAt(dummyCount),
                longEdge, startParent);
        // The fourth argument is true only for the first segment, which starts at the real source.
        final app.graph.Edge e1 = dummyRecord.connectEdge(prev, n, longEdge,
                (prev == longEdge.source()), false);

        if (list != null)
          list.append(e1);

        prev = n;
        ++dummyCount;
      } else {
        // All dummies are inserted, finish the edge
        final app.graph.Node n = longEdge.target();
        // Only this closing segment into the real target passes true as the last argument.
        lastEdge = dummyRecord.connectEdge(prev, n, longEdge, false,
              true);

        if (list != null)
          list.append(lastEdge);

        break;
      }
    }
    
    if (rank.contains(longEdge)) {
      rank.removeEdge(longEdge);
    }

    return list;
  }

  /*
   * Determines the record of one of the two end nodes that the dummy nodes
   * of the long edge are assigned to.
   */
  static NodeRecord selectDummyNode(
    final app.graph.Edge longEdge, 
    final app.layout.LayoutGraph rank, 
    final LayoutData origEdge, 
    final Layers L)
  {
    if (longEdge == null) {
      return null;
    }

    final app.graph.DataMap flag = rank.getDataMap("com.yworks.yfiles.bpmn.layout.BpmnLayouter.ASSIGN_DUMMIES_TO_SOURCE_LANE");
    final SourceLaneHints lanes = SourceLaneHints.of(rank);
    
    final app.graph.Edge original = origEdge.getEdgeData(longEdge).getNode();
    // Precedence: source-lane hints first, then the per-edge flag map, then the overflow rule of
    // chooseAnchor.
    if (lanes != null && lanes.covers(original)) {
      final NodeRecord record = chooseSourceNode(longEdge, origEdge);
      if (record != null) {
        return record;
      }
    }

    if (flag != null) {
      final EdgeInfo info = origEdge.getEdgeData(longEdge);
      final IncrementalContext src = origEdge.getNodeData(longEdge.source());
      final IncrementalContext tgt = origEdge.getNodeData(longEdge.target());

      // A true flag picks the source record and false the target record; reversed edges swap the
      // two.
      if (flag.getBool(longEdge)) {
        return info.isReversed() ? tgt.getCellInfo() : src.getCellInfo();
      } else {
        return info.isReversed() ? src.getCellInfo() : tgt.getCellInfo();
      }
    }

    return chooseAnchor(longEdge, L, origEdge);
  }

  /**
   * Returns the record of an end node of kind 17, preferring the source.
   */
  private static NodeRecord chooseSourceNode(final app.graph.Edge edge, final LayoutData origEdge) {
    final app.graph.Node source = edge.source();
    final app.graph.Node target = edge.target();
    final IncrementalContext sourceDescr = origEdge.getNodeData(source);
    final IncrementalContext targetDescr = origEdge.getNodeData(target);

    // If the source is kind 17, its record is returned even when null, and the target is not
    // tried.
    if (sourceDescr.getKind() == 17 || targetDescr.getKind() == 17) {
      final NodeRecord canditate = sourceDescr.getKind() == 17
        ? sourceDescr.getCellInfo()
        : targetDescr.getCellInfo();
      if (canditate != null) {
        return canditate;
      }
    }
    return null;
  }
}
