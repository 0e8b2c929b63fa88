/*
 * Looks up the object the mapper's node-object table holds for a node key; any key that is not a
 * node yields null.
 */
package app.layout;

import app.graph.Node;
import app.graph.NodeBoolMap;

class NodeValueLookup extends LookupBase {
    private final LayoutGraphMapper mapper;

    NodeValueLookup(LayoutGraphMapper mapper, NodeBoolMap nodeIdMap) {
        super(mapper, nodeIdMap);
        this.mapper = mapper;
    }

    Object lookup(Object key) {
        return (key instanceof Node) ? LayoutGraphMapper.getNodeObjects(mapper).get(key) : null;
    }
}
