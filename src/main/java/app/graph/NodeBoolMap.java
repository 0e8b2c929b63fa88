package app.graph;

/**
 * Map that binds values to the nodes of a graph. It can be read and written.
 */
public interface NodeBoolMap extends DataMap, DataAcceptor {
}
