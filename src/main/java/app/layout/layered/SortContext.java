package app.layout.layered;

/** The lost owner of the reverse key comparator; the comparator uses none of its members. */
final class SortContext {
}
