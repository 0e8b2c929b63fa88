/*
 * Adapts LayoutModule for subclasses: attach only forwards to register, which subclasses override
 * to add their stages.
 */
package app.layout.force;

/**
 * A module that registers its stages with a staged layouter in {@link #register(StagedLayouter)};
 * {@link StagedLayouter#addModule(LayoutModule)} calls it.
 */
public abstract class LayoutStage implements LayoutModule {
  /** Registers the stages of this module with the layouter; registers nothing by itself. */
  public void register(StagedLayouter layouter) {
  }

  public void attach(StagedLayouter layouter) {
    register(layouter);
  }
}
