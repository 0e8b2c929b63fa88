/*
 * Layout configuration that takes its router, edge label placer and edge routing choice from the
 * layout algorithm it wraps.
 */
package app.layout.filter;

import app.routing.EdgeLayout;
import app.routing.Router;
import app.layout.LayoutCallbacks;
import app.view.DefaultLayoutConfig;
import app.view.EdgeSpec;
import app.view.Graph;
import app.view.LabelPlacer;

class LayoutConfigProvider extends DefaultLayoutConfig
{
	private final LayoutAlgorithm algorithm;
	
	
	LayoutConfigProvider(final LayoutAlgorithm algorithm)
	{
		this.algorithm = algorithm;
	}


	/**
	 * A router is taken from the algorithm each time one is created.
	 */
	protected Router createRouter()
	{
		return algorithm.getRouter();
	}


    protected LabelPlacer getEdgeLabelPlacer()
	{
		// A custom placer from the algorithm wins; if it has none, the inherited placer is used.
		final LabelPlacer edgeLabelPlacer = this.algorithm.getCustomLabelPlacer();
		return (edgeLabelPlacer != null) ? edgeLabelPlacer : super.getEdgeLabelPlacer();
	}


	protected EdgeLayout createEdgeLayout(final EdgeSpec spec, final Graph graph, 
					                      final LayoutCallbacks callbacks)
	{
		return super.createEdgeLayout(spec, graph, callbacks);
	}


	/**
	 * The spec is ignored, so all edges get the same answer from the algorithm.
	 */
	protected boolean shouldRouteEdge(final EdgeSpec spec)
	{
		return this.algorithm.isRouteAllEdges();
	}
}
