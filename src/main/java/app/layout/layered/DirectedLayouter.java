package app.layout.layered;

/** The lost owner of the position comparator; the comparator uses none of its members. */
final class DirectedLayouter {
}
