package app.layout.filter;

/**
 * Leftover switches of the layout modules; nothing sets them.
 */
class LayoutFlags {
  /** Switch read by the tree layouts and the edge router module. */
  static boolean enabled;
}
