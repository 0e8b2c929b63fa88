/*
 * Copies nodes and edges together with their geometry when the source element belongs to a
 * LayoutGraph, and passes any other element to a shared BasicCopyFactory. copyNode copies size and
 * location, then copyBends copies the node's port array. copyEdge copies the end points and every
 * path point, then copyPorts copies the edge's port array. Port arrays are written only when the
 * target is a DefaultLayoutGraph. The target holder is cast to LayoutGraph, so it must be one
 * whenever the source element's graph is.
 */
package app.layout;

import app.graph.CopyFactory;
import app.geom.Point;
import app.graph.BasicCopyFactory;
import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.Node;

import java.util.Map;

/**
 * Copy factory that also copies the layout data, bends and ports of layout graphs.
 */
public class GraphCopier implements CopyFactory {

  /**
   * Static, so all instances share it; it handles only elements whose graph is not a LayoutGraph.
   */
  private static final CopyFactory fallbackCopier = new BasicCopyFactory();

  public Node copyNode(DataHolder hld, Node node) {
    final DataHolder nodeOwner = node.getGraph();
    
    if (nodeOwner instanceof LayoutGraph) {
      final LayoutGraph nodeOwnerGraph = (LayoutGraph) nodeOwner;
      final NodeLayout srcLayout = nodeOwnerGraph.getNodeLayout(node);
      // The node must exist in the target graph before its layout can be requested and filled with
      // the source size and location.
      final Node n = hld.createNode();
      final LayoutGraph newGraph = (LayoutGraph) hld;
      final NodeLayout l = newGraph.getNodeLayout(n);
      l.setSize(srcLayout.getWidth(), srcLayout.getHeight());
      l.setLocation(srcLayout.getX(), srcLayout.getY());
      copyBends(nodeOwnerGraph, node, newGraph, n);
      return n;
    } else {
      return fallbackCopier.copyNode(hld, node);
    }
  }

  /**
   * Copies the node's ports one by one through copyBend, keeping their order; for a target that is
   * not a DefaultLayoutGraph the ports are left uncopied.
   */
  protected void copyBends(LayoutGraph sourceGraph, Node v, LayoutGraph targetGraph, Node copy) {
    if (targetGraph instanceof DefaultLayoutGraph) {
      final Layoutable[] bends = sourceGraph.getNodePorts(v);
      final DefaultLayoutGraph bendedGraph = (DefaultLayoutGraph) targetGraph;
      final Layoutable[] newBends = new Layoutable[bends.length];
      for (int i = 0; i < bends.length; i++) {
        newBends[i] = copyBend(bends[i]);
      }
      bendedGraph.setNodePorts(copy, newBends);
    }
  }

  protected Layoutable copyBend(Layoutable b) {
    final BendData result = new BendData();
    // The copy gets a layout newly made by createLayout instead of b's owner, while user data and
    // label position are set straight from b's getters.
    result.setOwner(b.createLayout());
    result.setUserData(b.getUserData());
    result.setLabelPosition(b.getLabelPosition());
    return result;
  }

  public Edge copyEdge(DataHolder newHld,
                          Node newSrc,
                          Node newTrg,
                          Edge edge) {
    final DataHolder edgeOwner = edge.getGraph();
    
    if (edgeOwner instanceof LayoutGraph) {
      final LayoutGraph newLayoutGraph = (LayoutGraph) newHld;
      final Edge e = newLayoutGraph.createEdge(newSrc, newTrg);
      final PointSequence er = newLayoutGraph.getEdgeLayout(e);
      final LayoutGraph edgeOwnerLGraph = (LayoutGraph) edgeOwner;
      final PointSequence origER = edgeOwnerLGraph.getEdgeLayout(edge);
      // The end points are set apart from the path points; the loop then appends each of the
      // size() points of the source path, in order.
      er.setSourcePoint(origER.first());
      er.setTargetPoint(origER.last());
      for (int i = 0; i < origER.size(); i++) {
        final Point p = origER.getPoint(i);
        er.addPoint(p.getX(), p.getY());
      }
      copyPorts(edgeOwnerLGraph, edge, newLayoutGraph, e);
      return e;
    } else {
      return fallbackCopier.copyEdge(newHld, newSrc, newTrg, edge);
    }
  }

  /**
   * Works like copyBends for edges: each port goes through copyPort into an array of the same
   * length and order, and only a DefaultLayoutGraph target receives it.
   */
  protected void copyPorts(LayoutGraph edgeOwnerLGraph, Edge edge,
                           LayoutGraph newLayoutGraph, Edge e) {
    if (newLayoutGraph instanceof DefaultLayoutGraph) {
      final EdgeDescriptor[] ports = edgeOwnerLGraph.getEdgePorts(edge);
      final DefaultLayoutGraph eDescGraph = (DefaultLayoutGraph) newLayoutGraph;
      final EdgeDescriptor[] newPorts = new EdgeDescriptor[ports.length];
      for (int i = 0; i < ports.length; i++) {
        newPorts[i] = copyPort(ports[i]);
      }
      eDescGraph.setEdgePorts(e, newPorts);
    }
  }

  protected EdgeDescriptor copyPort(EdgeDescriptor p) {
    final PortData ed = new PortData();
    // Unlike copyBend, the owner is taken over from p rather than made anew.
    ed.setOwner(p.getOwner());
    ed.setUserData(p.getUserData());
    ed.setPortSide(p.getPortSide());
    ed.setLabelPosition(p.getLabelPosition());
    return ed;
  }

  /**
   * Graphs created here are DefaultLayoutGraphs, so copyBends and copyPorts do write port arrays
   * into them.
   */
  public DataHolder createGraph() {
    return new DefaultLayoutGraph();
  }

  /**
   * Left empty, as is copyEdgeData below, so no data maps are carried over; only the geometry and
   * ports set in copyNode and copyEdge reach the copy.
   */
  public void prepareCopy(DataHolder dataProvider1, DataHolder dataProvider2) {
  }

  @Override
public void copyEdgeData(DataHolder dataProvider1, DataHolder dataProvider2, Map nodeMap, Map edgeMap) {
  }
}
