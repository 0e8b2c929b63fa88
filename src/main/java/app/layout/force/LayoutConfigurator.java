package app.layout.force;

import java.util.List;

/**
 * Configuration part of the staged layouter that receives the force models,
 * the edge router and the node filter and configures the layout context in
 * every iteration.
 */
interface LayoutConfigurator {
	//~ Methods ....................................................................................

	/**
	 * @param context the layout context of the current iteration
	 */
	void configure(LayoutContext context);

	/**
	 * The layouter calls setStages, setEdgeRouter and setNodeFilter, then install, once per run.
	 */
	void setNodeFilter(NodeFilter nodeFilter);

	void setStages(List stages);

	void setEdgeRouter(EdgeRouter edgeRouter);

	/**
	 * Called after the setters; configure then runs once per iteration.
	 */
	void install();
}
