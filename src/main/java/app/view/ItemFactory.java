package app.view;

/**
 * <p>Tool factory used to facilitate item-level editing.</p>
 */
class ItemFactory extends ToolFactoryBase {
  /**
   * Creates a factory for item-based tools.
   */
  ItemFactory() {
    // The base factory is given null.
    super(null);
  }//constructor

  /**
   * Create a new edge tool for the given realizer.
   * @param edge the edge to render
   * @return the tool that will edit the realizer
   */
  EditorTool createEdgeTool(EdgeRealizer edge) {
    return new EdgeTool(edge, false);
  }//method createEdgeTool

  /**
   * Create a new settings tool for the given realizer.
   * @param node the edge to apply the properties to
   * @param copy the edge holding the desired settings to apply
   * @return the tool that will apply the settings
   */
  EditorTool createSettingsTool(EdgeRealizer node, EdgeRealizer copy) {
    // A new applier is made on every call; node is the edge that gets changed and copy supplies
    // the settings.
    return new SettingsApplier(node, copy);
  }//method createSettingsTool

  /**
   * Create a new node tool for the given realizer.
   * @param node the node to render
   * @return the tool that will edit the given realizer
   */
  EditorTool createNodeTool(RealizedNode node) {
    return new NodeTool(node, false);
  }//method createNodeTool

  /**
  * Return the cache object maintained for this factory.
   * @return the internal cache tool object
   */
  EditorTool getCache() {
    // Returns the same ToolCache on every call; the field is initialized when the factory is
    // created.
    return cache;
  }//method getCache

  //cache strategy...
  private final ToolCache cache = new ToolCache();
}//class ItemFactory
