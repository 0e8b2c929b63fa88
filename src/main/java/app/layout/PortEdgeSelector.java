package app.layout;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.PointList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Selects edges from a sequence while keeping track of how often each edge may still be returned.
 */
class PortEdgeSelector {
  /** 
   * A sorted list of entries annotated with the number of times
   * their edge may still be returned.
   */
  private final PointList edges = new PointList();
  /**
   * Keyed by path.getPath(), the same objects collectCandidates returns from port groups. takeBest
   * finds a candidate's counter through this map.
   */
  private final HashMap entries = new HashMap();

  public PortEdgeSelector() {
    // With no iterator, both collections stay empty. orderByPriority then returns the candidates
    // unchanged, and takeBest limits no candidate.
    this(null);
  }

  /**
   * @param iter an iterator over the edge paths whose edges may be returned
   *          by {@link #selectEdge(Edge,boolean,LayoutGraph,LayoutContext)}, or <code>null</code>
   */
  private PortEdgeSelector(Iterator iter) {
    if(iter != null) {
      for (; iter.hasNext();) {
        EdgePath path = (EdgePath) iter.next();
        EntryCounter counter = new EntryCounter(path, null);
        edges.add(counter);
        entries.put(path.getPath(),counter);
      }   
      // Sorted once here. This order is the priority that orderByPriority applies.
      edges.sort(new EntryOrderComparator(null));
    }
  }

  /**
   * Selects an edge for the given edge's port.
   * @param relevantEdge the edge whose port is considered
   * @param sourceAnchor whether the source port is considered
   * @param graph the graph
   * @param result the router holding the candidates and desired port locations
   * @return the best matching candidate, or the fallback of {@link GraphLayout}
   * if no candidate is available.
   */
  private PortCandidate selectEdge(final Edge relevantEdge, final boolean sourceAnchor, final LayoutGraph graph, final LayoutContext result) {
    // get the port constraint
    final LayoutInfo portCandidate = createPortFilter(relevantEdge, graph, sourceAnchor);

    // The router may hold no desired location for this edge, which gives null.
    final Point desiredPortLocation = (Point) (sourceAnchor? LayoutContext.sourcePoints(result).get(relevantEdge): LayoutContext.targetPoints(result).get(relevantEdge));

    // without a desired port location, use the anchor point
    final Point port = desiredPortLocation != null ? desiredPortLocation : GraphLayout.endPointFor(relevantEdge, graph, sourceAnchor);

    final Collection candidates = collectCandidates(relevantEdge, graph, sourceAnchor,result);

    // An empty collection is handled like a missing one and goes to the fallback.
    if (candidates == null || candidates.isEmpty()) {
      //no candidates available
      return GraphLayout.resolvePortFor(portCandidate, graph, relevantEdge, sourceAnchor, result);
    }
    final Collection selectedEdges = filterByPort(candidates,portCandidate,port);
    if (selectedEdges.isEmpty()) { // no candidates satisfying the port constraint
      // If nothing satisfies the constraint, the constraint is dropped and the best candidate by
      // priority is taken.
      PortCandidate resolvedPort = takeBest(orderByPriority(candidates)); 
      return resolvedPort == null ? GraphLayout.resolvePortFor(portCandidate, graph,  relevantEdge, sourceAnchor, result) : resolvedPort;

    } else {
      //without a port constraint, prefer the ordered candidates if the router asks for it
      if(portCandidate == null &&  LayoutContext.isOrderPreferred(result, relevantEdge, sourceAnchor)){
        PortCandidate resolvedPort = takeBest(orderByPriority(candidates));
        if(resolvedPort!=null)  return resolvedPort;
      }
      PortCandidate resolvedPort = takeBest(selectedEdges);
      return resolvedPort == null ? GraphLayout.resolvePortFor(portCandidate, graph, relevantEdge, sourceAnchor, result) : resolvedPort;
    }
  }

  private static LayoutInfo createPortFilter(Edge relevantEdge, LayoutGraph graph, boolean sourceAnchor) {
    return sourceAnchor ? LayoutInfo.getSourcePortInfo(graph, relevantEdge) : LayoutInfo.getTargetPortInfo(graph, relevantEdge);
  }


  private Collection filterByPort(Collection candidates, LayoutInfo portCandidate, Point desiredPortLocation) {
    final Collection candidatesSatisfyingPort = new ArrayList();
    for (Iterator iterator = candidates.iterator(); iterator.hasNext();) {
      PortCandidate flag = (PortCandidate) iterator.next();
      // A null constraint lets every candidate through.
      if(portCandidate == null || matchesPort(flag, portCandidate, desiredPortLocation)){
        candidatesSatisfyingPort.add(flag);
      }
    }
    return candidatesSatisfyingPort;
  }


  private Collection orderByPriority(Collection candidates) {
    final Collection result = new ArrayList();
    // Returns the given collection itself. Otherwise candidates missing from the priority list are
    // dropped, and the result may be empty.
    if (edges.isEmpty()) {
      return candidates;
    }    
    final HashSet set = new HashSet(candidates);
    for (Iterator iterator = edges.iterator(); iterator.hasNext();) {
      EntryCounter counter = (EntryCounter) iterator.next();
      final PortCandidate flag = EntryCounter.edgeOf(counter);
      if(set.contains(flag)){
        result.add(flag);
      }
    }
    return result;
  }


  private boolean matchesPort(PortCandidate flags, LayoutInfo portCandidate, Point desiredPort) {
    int portPos = flags.getSide();
    double desiredPortX = flags.isFixed() ? flags.getDx(): 0d;
    double desiredPortY = flags.isFixed() ? flags.getDy(): 0d;
    // A strong constraint needs a fixed candidate whose offsets equal the desired port exactly.
    // The side must match unless any side is allowed.
    return
    (!portCandidate.isFixed() || (flags.isFixed() && desiredPortX ==  desiredPort.x && desiredPortY ==  desiredPort.y)) &&
    (portCandidate.isAtAnySide() || portPos == portCandidate.getSide());
  }


  private PortCandidate takeBest(final Collection candidates) {
    PortCandidate bestDNode = null;
    // Starting at -MAX_VALUE lets any finite cost win. The lowest cost wins, ties keep the first
    // candidate, and candidates without a counter are never limited.
    double bestDegRatio = - Double.MAX_VALUE;
    for (final Iterator it = candidates.iterator(); it.hasNext();) {
      final PortCandidate dNode = (PortCandidate) it.next();
      EntryCounter ec = (EntryCounter) this.entries.get(dNode);
      if (ec == null || ec.remaining > 0) {
        double degRatio = -dNode.getCost();
        if (degRatio > bestDegRatio) {
          bestDegRatio = degRatio;
          bestDNode = dNode;
        }
      }
    }
    // Uses up one return. At zero the counter leaves the priority list, but it stays in entries,
    // so the remaining check skips it afterwards. A null best finds no counter.
    EntryCounter ec = (EntryCounter)this.entries.get(bestDNode);
    if(ec != null){
        ec.remaining--;
        if(ec.remaining<=0){
          this.edges.remove(ec);
        }
    }
    return bestDNode;
  }

  /**
   * Collects the candidates for the given edge's port.
   * @param edge the edge to connect 
   * @param graph the graph to consider
   * @param sourceAnchor whether <code>edge</code> is to be connected at the source
   * @param ro the Router of interest
   * @return the candidates registered at the router, or else those of the node's port groups,
   * or <code>null</code> if there are none.
   */
  private static Collection collectCandidates(final Edge edge, final LayoutGraph graph, final boolean sourceAnchor, final LayoutContext ro) {
    Collection result = null;

    final DataMap map = sourceAnchor ? ro.getSourceCandidates() : ro.getTargetCandidates();
    if(map != null ){
      result = (Collection)map.get(edge);
    }

    // An empty registered collection also falls back to the port groups of the edge's source or
    // target node.
    if(result == null || result.isEmpty()){

      PortGroupTable portGroups = lookupPortGroups(sourceAnchor?edge.source():edge.target(),graph );
      if(portGroups != null){
        result = new ArrayList();
        for(Iterator it = portGroups.iterator();it.hasNext();){
          EdgePath path = (EdgePath)it.next();
          result.add(path.getPath());
        }
      }
    }
    return result;
  }


  private static PortGroupTable lookupPortGroups(final Node source, final LayoutGraph graph) {
    DataMap portGroups = graph.getDataMap(PortGroupTable.PORT_GROUP_KEY);

    Object res = null;
    if(portGroups!=null){
      res = portGroups.get(source);
    }     
    return (PortGroupTable) res;
  }

  /**
   *  Selects the best matching candidate for the given edge's port.
   *  @param oy the selector to use
   *  @param relevantEdge the edge whose port is considered
   *  @param sourceAnchor whether the source port is considered
   *  @param graph a layout graph
   *  @param ro the Router of interest
   */
  static PortCandidate selectEdge(final PortEdgeSelector oy,
                        final Edge relevantEdge,
                        final boolean sourceAnchor,
                        final LayoutGraph graph, final LayoutContext ro)
  {
    return oy.selectEdge(relevantEdge,sourceAnchor,graph,ro);  
  }

  PortEdgeSelector(Iterator iter, AccessTag tag) {
    this(iter);
  }
}
