/*
 * Gives each edge the port or label taken from the edge router that the owning tree layout maps to
 * that edge.
 */
package app.layout.filter;

import app.util.Mapping;
import app.layout.tree.EdgeRouter;
import app.layout.tree.LabelRouter;
import app.layout.tree.PortRouter;

class LabelValueProvider extends Mapping
{
    private final TreeLayoutBase factory;


	LabelValueProvider(final TreeLayoutBase factory)
	{
		this.factory = factory;
	}


	public Object get(final Object edge)
	{
		// The router is looked up in the owning layout's map, keyed by the edge.
		final EdgeRouter edgeRouter = (EdgeRouter) this.factory.map.get(edge);
		// The port router is tested first. A router of neither kind, or no router at all, gives
		// null.
		return (edgeRouter instanceof PortRouter) ? ((PortRouter) edgeRouter).getPort() : 
               (edgeRouter instanceof LabelRouter) ? ((LabelRouter) edgeRouter).getLabel() :
               null;
	}
}
