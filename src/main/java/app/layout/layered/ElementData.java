package app.layout.layered;

/**
 * The layout data that a layered graph keeps for one of its nodes, edges or paths.
 */
public interface ElementData {
}
