/*
 * Holds a graph, a router and a node list, and returns the list ordered by a NodeOrderComparator
 * built from the graph and router.
 */
package layout.orthogonal;

import app.graph.PointList;
import app.layout.LayoutGraph;

class NodeOrderSorter {

    private PointList nodeList;

    OrthogonalEdgeRouter router;

    LayoutGraph graph;

    public NodeOrderSorter(LayoutGraph graph, PointList nodeList,
                           OrthogonalEdgeRouter router) {
        super();
        this.graph = graph;
        this.router = router;
        this.nodeList = nodeList;
    }

    /**
     * Builds the comparator afresh on each call and sorts a new PointList made from nodeList.
     */
    public PointList sortNodes() {
        NodeOrderComparator comp = new NodeOrderComparator(graph, router);
        PointList nl = new PointList(nodeList);
        nl.sort(comp);
        return nl;

    }

}
