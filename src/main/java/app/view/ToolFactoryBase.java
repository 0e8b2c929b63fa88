package app.view;

public abstract class ToolFactoryBase {
    private ToolFactoryBase() {
    }

    abstract ViewTool createTool(RealizedEdge node);

    abstract ViewTool createLinkTool(RealizedEdge from, RealizedEdge to);

    abstract ViewTool createNodeTool(RealizedNode node);

    abstract ViewTool getTools();

    /**
     * The access argument is ignored; the abstract methods are package-private, so only app.view
     * classes can implement them.
     */
    ToolFactoryBase(final ToolFactoryAccess access) {
        this();
    }
}
