/*
 * Base of a layout module. It remembers the view graph of the current run, builds its options
 * lazily once, and offers runLayout to connect a Layouter to the view graph. run must come first,
 * since runLayout and getGraph read the graph it stores.
 */
package app.layout.filter;

import app.layout.LayoutGraphMapper;
import app.layout.Layouter;
import app.options.LayoutOptions;
import app.view.Graph;

/**
 * A layout module: a layout with options under an id, run on a view graph through
 * {@link #run(Graph)}. A subclass builds its options in {@link #createOptions()} and lays out the
 * graph in {@link #doLayout()}, mostly through {@link #runLayout(Layouter)}.
 */
public abstract class LayoutAlgorithm {
  private final String id;
  private LayoutOptions options;
  private Graph graph;

  /** Creates a module with the id. */
  protected LayoutAlgorithm(String id) {
    this.id = id;
  }

  /** Creates the options of this module with their defaults. */
  protected abstract LayoutOptions createOptions();

  /** Lays out the graph of {@link #getGraph()} with the values of {@link #getOptions()}. */
  protected abstract void doLayout();

  /** Lays out the view graph: its node boxes and edge paths become the new ones. */
  public void run(Graph graph) {
    // Stored before doLayout so the subclass and runLayout can reach it; it stays set after the
    // run.
    this.graph = graph;
    doLayout();
  }

  /** Returns the configuration that the options belong to: the id of this module. */
  public Object getConfig() {
    return id;
  }

  /** Returns the options of this module; they are built on the first call. */
  public LayoutOptions getOptions() {
    // createOptions runs on the first call rather than in the constructor, so the subclass's own
    // fields are already set when it runs.
    if (options == null) {
      options = createOptions();
    }
    return options;
  }

  /** Returns the graph of the current or the last run, or null. */
  public Graph getGraph() {
    return graph;
  }

  /**
   * Runs the layouter on a layout graph that mirrors the view graph, with its data providers, and
   * writes the node boxes and edge paths back to the view graph.
   */
  protected void runLayout(Layouter layouter) {
    final LayoutGraphMapper mapper = new LayoutGraphMapper(graph, graph);
    layouter.doLayout(mapper);
    // applyLayout is skipped if the layouter throws.
    mapper.applyLayout();
  }

  /** Removes an old data provider under the key from the graph, before a new one is set. */
  protected void clearMapping(Graph graph, Object key) {
    // Only delegates to removeMapping, so a subclass that overrides removeMapping changes both.
    removeMapping(graph, key);
  }

  /** Removes the data provider under the key from the graph. */
  protected void removeMapping(Graph graph, Object key) {
    graph.removeDataProvider(key);
  }
}
