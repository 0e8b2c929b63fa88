package app.diagram.layout;

/**
 * Data provider keys of the tree placers.
 */
class OrientationKeys {
  /** Key of the node flags that mark assistant nodes. */
  static final Object orientationCache = "OrientationKeys.orientationCache";
}
