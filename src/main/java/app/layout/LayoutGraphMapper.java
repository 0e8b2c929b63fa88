/*
 * Builds a LayoutGraph copy of a GraphInterface: each node and edge object gets a Node or Edge
 * here, with layout and port data taken from the LayoutCallbacks and maps in both directions
 * between objects and elements. Layout algorithms work on this graph, and applyLayout writes node
 * boxes, edge paths, port user data and label positions back to the callback objects. synchronize
 * brings the element set in line with the source graph after it changes. Nodes must be created
 * before edges, because createEdge finds its end nodes through objectToGraphElement.
 */
package app.layout;

import app.graph.CopyFactory;
import app.geom.OrientedBox;
import app.geom.Point;
import app.graph.CostMap;
import app.graph.DataAcceptor;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphInterface;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Layout graph that mirrors the node and edge objects of a graph interface and writes
 * the computed layout back through the layout callbacks.
 */
public class LayoutGraphMapper extends LayoutGraph {
  
  /** map of layouts per node */
  private NodeBoolMap nodeLayouts;
  
  /** map of layouts per edge */
  private CostMap edgeLayouts;
  
  /** maps each node to an array of its ports */
  private NodeBoolMap nodePortsMap;
  
  /** maps each edge to an array of its ports */
  private CostMap edgePortsMap;
    
  /** maps bends to their owner */
  private Map bendToNode = new HashMap();

  /** maps ports to their owner */
  private Map portToEdge = new HashMap();
  
  /** Implementation class of the default node map */
  private final static Object nodeImplClass;
  
  /** Implementation class of the default edge map */
  private final static Object edgeImplClass;
  
  static {
    // A temporary DataHolder is used only to learn the runtime classes of its default node and
    // edge maps, each disposed right after; createNodeAdapters compares provider classes against
    // them.
    final DataHolder hld = new DataHolder();
    
    // record the class of the default node map
    NodeBoolMap map = hld.createNodeMap();
    nodeImplClass = map.getClass();
    hld.disposeNodeMap(map);
    
    // record the class of the default edge map
    CostMap map2 = hld.createEdgeMap();
    edgeImplClass = map2.getClass();
    hld.disposeEdgeMap(map2);    
  }

  /** map of node objects per node */
  private NodeBoolMap nodeObjects;
  
  /** map of edge objects per edge */
  private CostMap edgeObjects;
  
  /** maps bends to their originals */
  private Map bendOriginals;

  /** maps ports to their originals */
  private Map portOriginals;
  
  /** maps node and edge objects to their graph elements */
  private Map objectToGraphElement;
  
  /** the graph */
  private GraphInterface graph;
  
  /** the callback provider */
  private LayoutCallbacks provider;
  
  /**
   * The given LayoutGraph serves both as the graph interface and as the layout callback provider.
   */
  public LayoutGraphMapper(LayoutGraph graph) {
    this(graph, graph);
  }

  public LayoutGraphMapper(GraphInterface graph, LayoutCallbacks callbacks) {
    this(graph, callbacks, true);
  }

 /**
  * @param b whether to install the data provider adapters
  */ 
  LayoutGraphMapper(GraphInterface graph, LayoutCallbacks callbacks, boolean b) {
    // Every map must exist before createNodes and createEdges run, since both fill them.
    this.graph = graph;
    provider = callbacks;
    nodeLayouts = createNodeMap();
    nodePortsMap = createNodeMap();
    edgeLayouts = createEdgeMap();
    edgePortsMap = createEdgeMap();
    nodeObjects = createNodeMap();
    edgeObjects = createEdgeMap();
    portOriginals = new HashMap();
    bendOriginals = new HashMap();
    objectToGraphElement = new HashMap();
    // Nodes come first: createEdge resolves its end nodes through objectToGraphElement, so an edge
    // whose end node is not yet mapped would pass null to createEdge.
    createNodes(graph);
    createEdges(graph);
    // With b false, none of the adapters from installListeners are registered.
    if (b) { installListeners(); }
  }

  /**
   * Wraps every data provider of the source graph first, then registers the node and edge label
   * adapters under their label keys.
   */
  private void installListeners() {
    createNodeAdapters(graph);
    
    final DataMap nodeLabels = graph.getDataMap(Layouter.NODE_LABEL_KEY);
    addDataProvider(Layouter.NODE_LABEL_KEY, new NodeLabelAdapter(this, nodeLabels));
    
    final DataMap edgeLabels = graph.getDataMap(Layouter.EDGE_LABEL_KEY);
    addDataProvider(Layouter.EDGE_LABEL_KEY, new EdgeLabelAdapter(this, edgeLabels));
  }

  private void createNodeAdapters(GraphInterface graph2) {
    final Object[] keys = graph2.getDataProviderKeys();

    for (int i = 0; i < keys.length; i++) {
      final DataMap dataMap = graph2.getDataMap(keys[i]);

      // wrap each data provider of the source graph according to its kind
      if (dataMap.getClass() == nodeImplClass) {
        addDataProvider(keys[i], new NodeValueLookup(this, (NodeBoolMap) dataMap));
      } else if (dataMap.getClass() == edgeImplClass) {
        addDataProvider(keys[i], new NodeLookup(this, (CostMap) dataMap));
      } else if (dataMap instanceof DataAcceptor) {
        addDataProvider(keys[i], new LookupBase(this, dataMap));
      } else {
        addDataProvider(keys[i], new Polygon2D(this, dataMap));
      }
    }

  }

  private void createEdges(GraphInterface graph2) {
    for (final Iterator it = graph2.edges(); it.hasNext();) {
      createEdge(it.next());
    }
  }

  /**
   * Both end objects must already map to nodes. The callback layout is wrapped in a new
   * EdgeRouter, and each port becomes a new PortData recorded in portToEdge for its owner and in
   * portOriginals, which applyLayout uses to write back.
   */
  public Edge createEdge(Object edgeObject) {
    final Edge e =
        createEdge((Node) objectToGraphElement.get(graph.sourceOf(edgeObject)),
                          (Node) objectToGraphElement.get(graph.targetOf(edgeObject)));
    edgeObjects.set(e, edgeObject);
    objectToGraphElement.put(edgeObject, e);
    edgeLayouts.set(e, new EdgeRouter(provider.getEdgeLayout(edgeObject)));

    final EdgeDescriptor[] oport = provider.getEdgePorts(edgeObject);
    final EdgeDescriptor[] nport = new EdgeDescriptor[oport.length];
    for (int i = 0; i < nport.length; i++) {
      final PortData pd = new PortData();
      pd.setLabelPosition(new OrientedBox(oport[i].getLabelPosition()));
      pd.setUserData(oport[i].getUserData());
      pd.setOwner(oport[i].getOwner());
      pd.setPortSide(oport[i].getPortSide());
      nport[i] = pd;
      portToEdge.put(nport[i], e);
      portOriginals.put(nport[i], oport[i]);
    }
    edgePortsMap.set(e, nport);
    return e;
  }

  /**
   * Copies made from this graph go through MapperCopyFactory.
   */
  protected CopyFactory createCopier() {
    return new MapperCopyFactory(this);
  }

  private void createNodes(GraphInterface graph2) {
    for (final Iterator it = graph2.nodes(); it.hasNext();) {
      createNode(it.next());
    }
  }

  /**
   * Mirrors createEdge for a node: the callback layout goes into a DefaultNodeLayout, and each
   * port becomes a BendData whose owner is a fresh layout from createLayout, recorded in
   * bendToNode and bendOriginals.
   */
  public Node createNode(Object nodeObject) {
    final Node n = createNode();
    objectToGraphElement.put(nodeObject, n);
    nodeObjects.set(n, nodeObject);
    nodeLayouts.set(n, new DefaultNodeLayout(provider.getNodeLayout(nodeObject)));

    final Layoutable[] oport = provider.getNodePorts(nodeObject);
    final Layoutable[] nport = new Layoutable[oport.length];
    for (int i = 0; i < nport.length; i++) {
      final BendData bend = new BendData();
      bend.setLabelPosition(new OrientedBox(oport[i].getLabelPosition()));
      bend.setUserData(oport[i].getUserData());
      bend.setOwner(oport[i].createLayout());
      nport[i] = bend;
      bendToNode.put(nport[i], n);
      bendOriginals.put(nport[i], oport[i]);
    }
    nodePortsMap.set(n, nport);
    return n;
  }

  /**
   * Nodes are refreshed before edges so that newly created edges find their end nodes.
   */
  public void synchronize() {
    refreshNodes();
    refreshEdges();
  }

  /**
   * Both existingEdges and the loop read graph.edges(), so the set ends up holding exactly the
   * current source edge objects. Edges whose object has left the source are removed, and then each
   * object without a live Edge gets one.
   */
  private void refreshEdges() {
    final Set additionalEdgeObjects =
        new HashSet(existingEdges());
    for (final Iterator it = graph.edges(); it.hasNext();) {
      additionalEdgeObjects.add(it.next());
    }
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      final Object edgeObject = this.getEdgeObject(e);
      if (!additionalEdgeObjects.contains(edgeObject)) {
        removeEdge(e);
      }
    }
    for (Iterator adds =
        additionalEdgeObjects.iterator(); adds.hasNext();) {
      final Object edgeObject = adds.next();
      final Edge e = getEdgeFor(edgeObject);
      // An Edge whose getGraph() is null has been removed, and its stale entry in
      // objectToGraphElement is overwritten by createEdge.
      if (e == null || e.getGraph() == null) {
        createEdge(edgeObject);
      }
    }
  }

  /**
   * Same steps as refreshEdges for nodes: drop nodes whose object left the source, then create
   * nodes for objects with no live Node.
   */
  private void refreshNodes() {

    final Set additionalNodeObjects =
        new HashSet(existingNodes());
    for (final Iterator it = graph.nodes(); it.hasNext();) {
      additionalNodeObjects.add(it.next());
    }
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      final Node v = nc.node();
      final Object nodeObject = this.getNodeObject(v);
      if (!additionalNodeObjects.contains(nodeObject)) {
        removeNode(v);
      }
    }
    for (Iterator it = additionalNodeObjects.iterator(); it.hasNext();) {
      final Object nodeObject = it.next();
      final Node n = getNodeFor(nodeObject);
      if (n == null || n.getGraph() == null) {
        createNode(nodeObject);
      }
    }
  }

  /** Returns the node objects that the graph interface holds now. */
  private Collection existingNodes() {
    final List objects = new ArrayList();
    for (final Iterator it = graph.nodes(); it.hasNext();) {
      objects.add(it.next());
    }
    return objects;
  }

  /** Returns the edge objects that the graph interface holds now. */
  private Collection existingEdges() {
    final List objects = new ArrayList();
    for (final Iterator it = graph.edges(); it.hasNext();) {
      objects.add(it.next());
    }
    return objects;
  }

  /**
   * A node with no stored layout gets an empty DefaultNodeLayout, which is stored so later calls
   * for that node return the same object.
   */
  public NodeLayout getNodeLayout(Node node) {
    NodeLayout l = (NodeLayout) nodeLayouts.get(node);
    if (l == null) {
      l = new DefaultNodeLayout();
      nodeLayouts.set(node, l);
    }
    return l;
  }  
  
  /**
   * Same lazy fallback for edges, with an empty EdgeRouter.
   */
  public PointSequence getEdgeLayout(Edge edge) {
    PointSequence l = (PointSequence) edgeLayouts.get(edge);
    if (l == null) {
      l = new EdgeRouter();
      edgeLayouts.set(edge, l);
    }
    return l;
  }

  /**
   * Nodes without ports get an empty array, stored once so callers never see null.
   */
  public Layoutable[] getNodePorts(Node node) {
    Layoutable[] l = (Layoutable[]) nodePortsMap.get(node);
    if (l == null) {
      l = new Layoutable[0];
      nodePortsMap.set(node, l);
    }
    return l;
  }
  
  /**
   * Edges without ports likewise get a stored empty array.
   */
  public EdgeDescriptor[] getEdgePorts(Edge edge) {
    EdgeDescriptor[] l = (EdgeDescriptor[]) edgePortsMap.get(edge);
    if (l == null) {
      l = new EdgeDescriptor[0];
      edgePortsMap.set(edge, l);
    }
    return l;
  }

  /**
   * Returns null for ports not registered by createNode.
   */
  public Node getNodeOfPort(Layoutable layoutable) {
    return (Node) bendToNode.get(layoutable);
  }

  public Edge getEdgeOfPort(EdgeDescriptor edgeDescriptor) {
    return (Edge) portToEdge.get(edgeDescriptor);
  }

  public LayoutCallbacks createMapper() {
    return new LayoutAdapter(this);
  }

  /**
   * Elements with no object in nodeObjects or edgeObjects are skipped. For a node, the callback
   * layout takes the size and then the location, and each port's user data and label position go
   * to the original recorded in bendOriginals; ports with no original are skipped.
   */
  public void applyLayout() {
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      final Node v = nc.node();
      final Object nodeObject = this.nodeObjects.get(v);
      if (nodeObject != null) {
        final NodeLayout l = getNodeLayout(v);
        if (l != null) {
          final NodeLayout sl = provider.getNodeLayout(nodeObject);
          sl.setSize(l.getWidth(), l.getHeight());
          sl.setLocation(l.getX(), l.getY());
        }
        final Layoutable[] ports = getNodePorts(v);
        if (ports != null) {
          for (int i = 0; i < ports.length; i++) {
            final Layoutable orig = (Layoutable) bendOriginals.get(ports[i]);
            if (orig != null) {
              orig.setUserData(ports[i].getUserData());
              orig.getLabelPosition().copyFrom(
                                              ports[i].getLabelPosition());
            }
          }
        }
      }
    }
    final EdgeCursor ec;
    // ec and ecc are the same cursor, so ecc.next() advances the cursor that ec.edge() reads.
    for (EdgeCursor ecc = ec = edges(); ecc.ok(); ecc.next()) {
      Edge e = ec.edge();
      final Object edgeObject = edgeObjects.get(e);
      if (edgeObject != null) {
        // layout of the edge in this graph
        final PointSequence oerp = getEdgeLayout(e);
        if (oerp != null) {
          // layout of the edge in the source graph
          final PointSequence erp = provider.getEdgeLayout(edgeObject);
          // set start point
          erp.setSourcePoint(oerp.first());
          // set end point
          erp.setTargetPoint(oerp.last());
          // bend positions differ in count
          if (erp.size() != oerp.size()) {
            // remove old bends
            erp.clear();
            // When counts differ, all old points are dropped and every point re-added: a callback
            // path with 2 points and a layout with 3 gives clear, then three addPoint calls.
            for (int i = 0; i < oerp.size(); i++) {
              // create new bend point
              final Point p = oerp.getPoint(i);
              erp.addPoint(p.getX(), p
                  .getY());
            }
          }
          // same count: move the existing bend points
          else {
            // Equal counts keep the existing point objects and only move them, index by index.
            for (int i = 0; i < oerp.size(); i++) {
              final Point p = oerp.getPoint(i);
              erp.setPoint(i, p.getX(), p
                  .getY());
            }
          }
        }
        // Ports are written back the same way as node ports, through portOriginals.
        final EdgeDescriptor[] ports = getEdgePorts(e);
        if (ports != null) {
          for (int i = 0; i < ports.length; i++) {
            final EdgeDescriptor orig = (EdgeDescriptor) portOriginals
                .get(ports[i]);
            if (orig != null) {
              orig.setUserData(ports[i].getUserData());
              orig.getLabelPosition().copyFrom(
                                            ports[i].getLabelPosition());
            }
          }
        }
      }
    }
  }

  public Object getNodeObject(Node node) {
    return nodeObjects.get(node);
  }

  public Object getEdgeObject(Edge edge) {
    return edgeObjects.get(edge);
  }

  public Node getNodeFor(Object nodeObject) {
    return (Node) objectToGraphElement.get(nodeObject);
  }

  /**
   * The returned Edge may have been removed from this graph; its getGraph() is then null, which
   * refreshEdges checks before reusing it.
   */
  public Edge getEdgeFor(Object edgeObject) {
    return (Edge) objectToGraphElement.get(edgeObject);
  }

  public GraphInterface getGraph() {
    return graph;
  }
  
  public LayoutCallbacks getProvider() {
    return provider;
  }

  protected Switches createStrategy() {
    return new MapperSwitches(this, null);
  }
  
  
  /**
   * These package-level accessors hand out the private fields themselves, so helpers in the
   * package read and change the live maps.
   */
  static NodeBoolMap getNodeObjects(LayoutGraphMapper mapper) {
    return mapper.nodeObjects;
  }

/**
 * Static accessor for LayoutGraphMapper.edgeObjects;
 * @param graphMapper
 * @return cost map of edge objects.
 */
static CostMap getEdgeObjects(LayoutGraphMapper graphMapper) {
  return graphMapper.edgeObjects;
}

/**
 * Static accessor for LayoutGraphMapper.bendOriginals;
 * @param graphMapper
 * @return the bend originals map.
 */
static Map getBendOriginals(LayoutGraphMapper graphMapper) {
  return graphMapper.bendOriginals;
}

static Map getPortOriginals(LayoutGraphMapper graphMapper) {
  return graphMapper.portOriginals;
}

static Map getObjectToGraphElement(LayoutGraphMapper graphMapper) {
  return graphMapper.objectToGraphElement;
}

static LayoutCallbacks providerOf(LayoutGraphMapper graphMapper) {
  return graphMapper.provider;
}

static Map getBendToNode(LayoutGraphMapper graphMapper) {
  return graphMapper.bendToNode;
}

static Map getPortToEdge(LayoutGraphMapper graphMapper) {
  return graphMapper.portToEdge;
}

static NodeBoolMap getNodePortsMap(LayoutGraphMapper graphMapper) {
  return graphMapper.nodePortsMap;
}

static CostMap getEdgePortsMap(LayoutGraphMapper graphMapper) {
  return graphMapper.edgePortsMap;
}
}
