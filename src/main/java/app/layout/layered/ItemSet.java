package app.layout.layered;

/** The lost owner of the item comparator; the comparator uses none of its members. */
final class ItemSet {
}
