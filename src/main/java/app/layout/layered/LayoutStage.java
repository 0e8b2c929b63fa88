package app.layout.layered;

/**
 * Interface for implementations of (partial) layout algorithms.
 */
public interface LayoutStage
{

  /**
   * Executes the stage.
   * 
   * @param graph
   *          the graph to which this stage will be applied
   * @param result
   *          the layers of the graph
   */
  public void apply(final app.layout.LayoutGraph graph, final Layers result, final LayoutData origEdge);
}
