/*
 * Maps a node to its original parent through origNode2ParentDP. The result is null for nodes
 * flagged in node2IsParentRoot and for every node when no parent map was supplied.
 */
package app.layout.layered;

import app.util.Mapping;
import app.graph.DataMap;
import app.graph.NodeBoolMap;

class ParentLookup extends Mapping{
	private final NodeBoolMap node2IsParentRoot;
	private final DataMap origNode2ParentDP;
	private final LayeredLayouter outer;
    ParentLookup(LayeredLayouter outer, NodeBoolMap node2IsParentRoot, DataMap origNode2ParentDP){
    	this.outer  = outer;
    	this.node2IsParentRoot = node2IsParentRoot;
    	this.origNode2ParentDP = origNode2ParentDP;
    }

    public Object get(Object value) {
        // The root flag is read first, so a flagged node yields null even when a parent is
        // recorded for it.
        if(node2IsParentRoot.getBool(value) || origNode2ParentDP == null) return null;
        return origNode2ParentDP.get(value);
    }
};
