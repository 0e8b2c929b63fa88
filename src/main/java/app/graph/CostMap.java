package app.graph;

/**
 * Map that binds values to the edges of a graph. It can be read and written.
 */
public interface CostMap extends DataMap, DataAcceptor {
}
