package app.view;

/**
 * The common type of the tools that a {@link ToolFactoryBase} creates and of the actions on an edge
 * such as {@link TransparentColorAction}. No file shows a member that all of them have.
 */
interface ViewTool {
}
