/*
 * Private-constructor marker type; only null can be passed where one is required.
 */
package app.view;

/**
 * Marker type of the package constructor of {@link ToolFactoryBase}; callers pass null.
 */
final class ToolFactoryAccess {
  private ToolFactoryAccess() {
  }
}
