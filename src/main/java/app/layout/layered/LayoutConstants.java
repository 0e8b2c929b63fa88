/*
 * Holds static state that the stages of the layered layout share: a mutable flag and the key under
 * which a node's grid info is found.
 */
package app.layout.layered;

/**
 * Constants shared by the stages of the layered layout.
 */
final class LayoutConstants {
  /** Leftover control flag; read by some stages, never set. */
  static boolean EARLY_EXIT;

  /** Key of the node map that gives the {@link GridInfo} of a node. */
  static final Object GRID_INFO_KEY = "LayoutConstants.GRID_INFO_KEY";

  /**
   * Private, so the class only serves as a holder of static members.
   */
  private LayoutConstants() {
  }
}
