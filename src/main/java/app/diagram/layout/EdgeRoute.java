package app.diagram.layout;

/** The result type of {@link EdgeRouter#buildEdgeRoute}; no file shows its content. */
public class EdgeRoute {
}
