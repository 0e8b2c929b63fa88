package app.layout;

/**
 * Copy factory that a LayoutGraphMapper hands out for copies of itself: a copy is a layout graph
 * with the node layouts, labels and edge paths of the mapper, as GraphCopier makes it.
 */
class MapperCopyFactory extends GraphCopier {
  /** Creates the copy factory of the mapper; copies take all they need from the copied elements. */
  MapperCopyFactory(LayoutGraphMapper mapper) {
  }
}
