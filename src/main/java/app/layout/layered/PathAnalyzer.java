/*
 * Holds one layered data reference, which the path length comparator reads through the static
 * getter.
 */
package app.layout.layered;

/** The lost owner of the path length comparator: its layered data. */
final class PathAnalyzer {
  LayoutData data;

  /** Returns the layered data of the analyzer. */
  static LayoutData getLayoutData(PathAnalyzer analyzer) {
    return analyzer.data;
  }
}
