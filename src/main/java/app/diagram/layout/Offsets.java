package app.diagram.layout;

/** The result type of {@link EdgeRouter#createRoute}; no file shows its content. */
public class Offsets {
}
