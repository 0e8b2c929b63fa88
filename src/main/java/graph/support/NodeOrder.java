package graph.support;

/**
 * Owner of NodeOrderComparator2, the order of a node sorter whose file is lost; the comparator
 * needs nothing of it.
 */
class NodeOrder {
}
