package app.layout.force;

/**
 * A bundle of stages and force models that attaches itself to a staged layouter.
 */
public interface LayoutModule {
  /** Registers the stages and force models of this module with the layouter. */
  void attach(StagedLayouter layouter);
}
