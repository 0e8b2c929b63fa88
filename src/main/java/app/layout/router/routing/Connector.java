package app.layout.router.routing;

/**
 * Joins two routing segments, with a bend at the given position.
 */
public interface Connector {
  /** Joins the two segments. */
  void connect(Segment first, Segment second, int bendpos);
}
