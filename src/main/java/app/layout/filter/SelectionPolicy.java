package app.layout.filter;

/**
 * Owner of the filters that accept the selected nodes and edges of a view graph; the filters keep
 * a reference to the policy that made them.
 */
class SelectionPolicy {
}
