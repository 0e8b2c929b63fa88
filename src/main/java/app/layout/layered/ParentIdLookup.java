/*
 * Maps a key to a parent id through parentIdKey. When that id resolves through idToNode to a node
 * contained in roots, the lookup skips one level and returns that root node's own parent id.
 */
package app.layout.layered;

import java.util.Map;
import app.util.Mapping;
import app.graph.DataMap;
import app.graph.NodeList;

class ParentIdLookup extends Mapping {
    private final DataMap parentIdKey;
    private final Map idToNode;
    private final NodeList roots;
    private final CrossingOptimizer outer;

    ParentIdLookup(CrossingOptimizer crossingOptimizer, DataMap parentIdKey,
            Map idToNode, NodeList roots) {
        outer = crossingOptimizer;
        this.parentIdKey = parentIdKey;
        this.idToNode = idToNode;
        this.roots = roots;
    }

    public Object get(Object value) {
        Object id = parentIdKey.get(value);
        // The id is translated to a node only for the roots check. Both branches return an id read
        // from parentIdKey.
        Object nodeId = idToNode.get(id);

        if(roots.contains(nodeId))
        // a parent that is a root is replaced by its own parent id
            return parentIdKey.get(nodeId);
        // Example: key k has parent id p. If p maps to root node r and r's parent id is q, the
        // result is q; otherwise it is p.
        return id;
    }
};
