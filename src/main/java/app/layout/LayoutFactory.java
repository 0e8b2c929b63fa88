package app.layout;

import app.graph.Edge;

/**
 * Factory for creating edge paths.
 */
public interface LayoutFactory {

	/**
	 * Creates a new edge path for the specified edge.
	 * 
	 * @param pathCat path category of the new layout
	 * @return the edge path for desired edge and path category
	 */
	EdgePath create(final Edge graph, final boolean direction, 
			final double dx, final double dy, 
			final int pathCat);

	/**
   * Creates a new edge path for the specified edge.
   * 
   * @param pathCate path category of the new layout
   * @return the edge path for desired edge and path category
   */
  EdgePath create(final Edge graph, final boolean direction, final int pathCate);
	
	/**
	 * Creates a default edge path.
	 * 
	 * @return default edge path
	 */
	EdgePath createDefault();
}
