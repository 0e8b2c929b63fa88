package app.layout;

/**
 * A layouter that wraps a core layouter, which it runs as part of its own layout.
 */
public interface LayoutAlgorithm extends Layouter {
  /** Returns the core layouter, or null. */
  Layouter getCoreLayouter();

  /** Sets the core layouter. */
  void setCoreLayouter(Layouter layouter);
}
