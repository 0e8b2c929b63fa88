package app.layout.router.routing;

/**
 * A segment of a routed edge, as {@link app.layout.nodes.EdgeList} keeps it. No file shows more of
 * it.
 */
public class Segment {
}
