package app.view;

/**
 * The line type of an edge (see {@link EdgeRealizer#getLineType()}). No file shows how a line type
 * is drawn: it is a token that a realizer holds and that filters compare, equal only to itself.
 */
public class LineType {
}
