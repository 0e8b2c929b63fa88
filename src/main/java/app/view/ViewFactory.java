package app.view;

/**
 * Callback interface for the factory method to create new label model instances.
 */
public interface ViewFactory {
  /**
   * Create and return a new label model instance.
   * @param forEdge the edge the label model will be associated with
   * @return a label model instance ready to use
   */
  LabelModel create(EdgeRealizer forEdge);
}//interface ViewFactory
