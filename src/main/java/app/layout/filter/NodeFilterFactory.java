package app.layout.filter;

/**
 * Owner of the edge filters that read the live selection of a view graph; the filters keep a
 * reference to the factory that made them.
 */
class NodeFilterFactory {
}
