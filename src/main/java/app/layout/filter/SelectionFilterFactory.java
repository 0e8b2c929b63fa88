package app.layout.filter;

/**
 * Owner of the selection-based edge filters; the filters keep a reference to the factory that
 * made them.
 */
class SelectionFilterFactory {
}
