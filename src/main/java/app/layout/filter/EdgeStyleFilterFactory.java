package app.layout.filter;

/**
 * Owner of the {@link EdgeStyleFilter}s; the filters keep a reference to the factory that made them.
 */
class EdgeStyleFilterFactory {
}
