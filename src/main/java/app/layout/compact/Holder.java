package app.layout.compact;

/**
 * The lost owner of NodeBoundsProvider, NonFixedLabeler and UnlaidNodesFilter. The pieces use none
 * of its members, and no file shows what it lays out or who creates it.
 */
class Holder {
}
