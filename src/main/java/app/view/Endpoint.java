package app.view;

/**
 * The end of a path that a bender's drawable belongs to; see
 * {@link Bender#getPathIterator(Endpoint, app.geom.Point)}.
 */
public interface Endpoint {
}
