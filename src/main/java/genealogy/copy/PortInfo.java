package genealogy.copy;

/**
 * The information that a genealogy copy keeps for an edge label. No file shows its members.
 */
interface PortInfo {
}
