package app.routing;

import app.graph.Node;
import app.graph.NodeBoolMap;
import app.util.Mapping;

/**
 *  Filter that accepts processed nodes which are not marked by the router.
 */
class ProcessedFilter extends Mapping {

    private final NodeBoolMap processed;

    private final Router router;

    ProcessedFilter(Router router, NodeBoolMap processed) {
        this.router = router;
        this.processed = processed;
    }

    public boolean getBool(Object obj) {
        // Accepts only processed nodes the router has not marked, and obj must be a Node.
        return processed.getBool(obj) && !router.nodeMarks.isMarked((Node)obj);
    }
}
