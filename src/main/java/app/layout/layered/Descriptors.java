package app.layout.layered;

/** The lost owner of the map value comparator; the comparator uses none of its members. */
final class Descriptors {
}
