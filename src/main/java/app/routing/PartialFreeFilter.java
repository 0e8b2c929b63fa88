/*
 * Acts as an edge filter that answers false for any edge touching a partial node or itself marked
 * partial, and true otherwise.
 */
package app.routing;

import app.graph.DataMap;
import app.graph.Edge;
import app.util.Mapping;

class PartialFreeFilter extends Mapping {
	private final DataMap nodePartial;
	private final DataMap edgePartial;
	private final PartialLayoutHelper helper;
	
	PartialFreeFilter( PartialLayoutHelper helper, DataMap nodePartial, DataMap edgePartial )
	{
		this.helper = helper;
		this.nodePartial = nodePartial;
		this.edgePartial = edgePartial;
	}

	public boolean getBool( Object obj )
	{
		Edge e = (Edge) obj;

		// Either map may be null; a null map excludes nothing, so with both null every edge
		// passes.
		if( (nodePartial != null && (nodePartial.getBool(e.source()) ||
			nodePartial.getBool(e.target())) ) ||
			(edgePartial != null && edgePartial.getBool(e)) )
			return false;

		return true;
	}
}
