package app.layout.layered;

/**
 * The helper that the layered layout hands to its separation provider and phase listeners along
 * with the graph.
 */
interface LayoutHelper {
}
