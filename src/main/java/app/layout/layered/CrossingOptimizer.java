package app.layout.layered;

/** The lost owner of the parent id lookup; the lookup uses none of its members. */
final class CrossingOptimizer {
}
