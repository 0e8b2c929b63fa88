package app.layout.layered;

/**
 * Interface for implementations of layout algorithm stages and the like.
 */
public interface LayoutStep
{
  /**
   * Executes this component.
   * @param graph the input graph
   * @param data the layering data
   * @param layers the layers of the graph
   */
  void run(app.layout.LayoutGraph graph, LayoutData data, Layers layers);
  
  /**
   * Executes this component.
   * @param graph the input graph
   * @param data the layering data
   * @param layers the layers of the graph
   * @param options the options for this step
   */
  void run(app.layout.LayoutGraph graph, LayoutData data, Layers layers, LayoutOptions options);
}
