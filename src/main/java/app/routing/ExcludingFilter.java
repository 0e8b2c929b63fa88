/*
 * Wraps a base boolean map so that keys which are children of one given node answer false, while
 * every other key passes the base value through.
 */
package app.routing;

import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.util.GraphFactory;
import app.util.Mapping;

class ExcludingFilter extends Mapping {
	private NodeBoolMap excluded;
	private DataMap base;
	private final PartialLayoutHelper helper;

	ExcludingFilter( PartialLayoutHelper helper, Node excluded, DataMap base )
	{
		final boolean TEST = false || PartialLayoutHelper.DEBUG;

		this.helper = helper;

		this.base = base;

		this.excluded = GraphFactory.createNodeMap();

		// The children are collected once, here, into a node map that lookups then read instead of
		// the helper.
		for( NodeCursor nc = PartialLayoutHelper.of(helper).getChildren( excluded )
			.cursor(); nc.hasNext(); nc.next() )
		{
			Node n = nc.node();

			this.excluded.set( n, true );
			if( TEST )
				break;
		}
	}

	public boolean getBool( Object p_edge )
	{
		// A key counts as excluded only if it was one of the recorded children.
		return base.getBool( p_edge ) && ! excluded.getBool( p_edge );
	}
}
