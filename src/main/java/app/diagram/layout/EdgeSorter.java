/*
 * Carries one package-visible matrix field, null until some code assigns it.
 */
package app.diagram.layout;

/**
 * The lost owner of EdgeOrderComparator, as far as the comparator uses it: the placement matrix
 * that the source centers are mapped through.
 */
class EdgeSorter {
  Matrix2D nodeGroups;
}
