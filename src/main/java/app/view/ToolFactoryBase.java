/*
 * Abstract factory for view tools whose abstract methods are package-private, so only app.view
 * classes can implement them.
 */
package app.view;

public abstract class ToolFactoryBase {
    /**
     * Private, so subclasses must call the constructor that takes a ToolFactoryAccess.
     */
    private ToolFactoryBase() {
    }

    abstract ViewTool createTool(EdgeRealizer node);

    abstract ViewTool createLinkTool(EdgeRealizer from, EdgeRealizer to);

    abstract ViewTool createNodeTool(RealizedNode node);

    abstract ViewTool getTools();

    ToolFactoryBase(final ToolFactoryAccess access) {
        this();
    }
}
