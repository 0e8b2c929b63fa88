package app.layout;

/**
 * The Switches of a LayoutGraphMapper, made by its createStrategy() hook.
 */
class MapperSwitches implements Switches {
  /** Creates the Switches of the mapper; the tag is always null and only marks the accessor. */
  MapperSwitches(LayoutGraphMapper mapper, AccessTag tag) {
  }
}
