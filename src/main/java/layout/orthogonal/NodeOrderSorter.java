package layout.orthogonal;

import app.graph.ObjectList;
import app.layout.LayoutGraph;

class NodeOrderSorter {

    private ObjectList nodeList;

    OrthogonalEdgeRouter router;

    LayoutGraph graph;

    public NodeOrderSorter(LayoutGraph graph, ObjectList nodeList,
                           OrthogonalEdgeRouter router) {
        super();
        this.graph = graph;
        this.router = router;
        this.nodeList = nodeList;
    }

    /**
     * Sorts a new list built from nodeList with NodeOrderComparator. Every call builds a fresh
     * list.
     */
    public ObjectList sortNodes() {
        NodeOrderComparator comp = new NodeOrderComparator(graph, router);
        ObjectList nl = new ObjectList(nodeList);
        nl.sort(comp);
        return nl;

    }

}
