package layout.grouping;

/**
 * The owner of ConstantTrueMap, which uses none of its members; the owner itself is in no file.
 */
class GroupingSupport {
}
