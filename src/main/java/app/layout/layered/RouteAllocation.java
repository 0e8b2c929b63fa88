package app.layout.layered;

/**
 * The route that an edge of a layered graph has been given; edge data keep it and pass it on to
 * the data of the edge's segments.
 */
interface RouteAllocation {
}
