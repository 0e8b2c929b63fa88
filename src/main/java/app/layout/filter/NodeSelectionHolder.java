package app.layout.filter;

/**
 * Owner of the mapper that turns the live node selection of a view graph into highlight states;
 * the mapper keeps a reference to the holder that made it.
 */
class NodeSelectionHolder {
}
