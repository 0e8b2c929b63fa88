/*
 * Orders edges at node v by a scalar value for their opposite node. That value is the midpoint of
 * the node's PortPatch from the router's patch map or, when the node has no patch, a distance read
 * from the router's distance table.
 */
package layout.orthogonal;

import app.graph.Edge;
import app.graph.Node;

import java.util.Comparator;

class PatchDistanceComparator implements Comparator {
    private final Node source;
    private final OrthogonalEdgeRouter router;
    private final Node v;
    private final PortPatch vPatch;

    PatchDistanceComparator(OrthogonalEdgeRouter router, Node v, Node source, PortPatch vPatch) {
        this.router = router;
        this.v = v;
        this.source = source;
        this.vPatch = vPatch;
    }

    /**
     * Without a patch, the lookup uses the router's source node when the neighbour is this
     * comparator's source, otherwise the router's target node. Port distances are used when vPatch
     * is port based. For example, a patch with low 10 and high 30 ranks as 20, ahead of one
     * spanning 25 to 35, which ranks as 30.
     */
    public int compare(Object o1, Object o2) {

        Node n1 = ((Edge) o1).opposite(v);
        Node n2 = ((Edge) o2).opposite(v);
        PortPatch o1patch = (PortPatch) OrthogonalEdgeRouter.getPatches(router).get(n1);
        PortPatch o2patch = (PortPatch) OrthogonalEdgeRouter.getPatches(router).get(n2);

        double o1Dist;
        if (o1patch == null) {
            Node other = n1 == source ? OrthogonalEdgeRouter.getSourceNode(router) : OrthogonalEdgeRouter.getTargetNode(router);
            o1Dist = vPatch.isPortBased() ? OrthogonalEdgeRouter.getDistances(router).getPortDistance(other) : OrthogonalEdgeRouter.getDistances(router).getDistance(other);
        } else {
            o1Dist = 0.5 * (o1patch.getLow() + o1patch.getHigh());
        }

        double o2Dist;
        if (o2patch == null) {
            Node other = n2 == source ? OrthogonalEdgeRouter.getSourceNode(router) : OrthogonalEdgeRouter.getTargetNode(router);
            o2Dist = vPatch.isPortBased() ? OrthogonalEdgeRouter.getDistances(router).getPortDistance(other) : OrthogonalEdgeRouter.getDistances(router).getDistance(other);
        } else {
            o2Dist = 0.5 * (o2patch.getLow() + o2patch.getHigh());
        }

        return (o1Dist > o2Dist) ? 1 : (o1Dist < o2Dist) ? -1 : 0;
    }
}
