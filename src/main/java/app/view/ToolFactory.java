package app.view;

/**
 * Creates view tools: an EdgeViewTool for one edge realizer, a SettingsApplier linking two
 * realizers, and a NodeViewTool for one node. It also makes one DefaultViewTool at construction
 * and returns that same instance from every getTools call.
 */
class ToolFactory extends ToolFactoryBase {
    private final DefaultViewTool tools;

    ToolFactory() {
        // Passes null as the access argument to the base constructor.
        super(null);
        this.tools = new DefaultViewTool();
    }

    ViewTool createTool(final EdgeRealizer node) {
        return new EdgeViewTool(node);
    }

    ViewTool createLinkTool(final EdgeRealizer from, final EdgeRealizer to) {
        return new SettingsApplier(from, to);
    }

    ViewTool createNodeTool(final RealizedNode node) {
        return new NodeViewTool(node);
    }

    ViewTool getTools() {
        return this.tools;
    }
}
