/*
 * A plain record of three fields with no behaviour; callers fill and read them.
 */
package app.layout.layered;

/** A node of a path tree: its level, its position among its siblings and its parent, or null. */
final class PathNode {
  int level;
  int position;
  PathNode parent;
}
