package app.layout.compact;

/**
 * The lost owner of IdentityMapper. The mapper uses none of its members, and no file shows what it
 * arranges or who creates it.
 */
class ClusterArranger {
}
