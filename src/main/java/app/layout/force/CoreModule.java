/*
 * Supplies the two default force models of a staged layouter.
 */
package app.layout.force;

/**
 * The default forces of a staged layouter: every node pushes the others away, and every edge
 * pulls its end nodes towards its desired length.
 */
class CoreModule implements LayoutModule {
  /** Leftover control flag; nothing assigns it. */
  public static boolean abort;

  public void attach(StagedLayouter layouter) {
    // Both models go into the layouter's edge stages in this order, repulsion first and then the
    // spring force.
    layouter.addEdgeStage(new PowerForceModel());
    layouter.addEdgeStage(new SpringForce2());
  }
}
