package app.layout.compact;

import app.layout.AbstractLayouter;
import app.layout.Layouter;
import layout.grouping.BoundsProvider;
import layout.grouping.GroupingSettings;
import app.layout.LayoutGraph;

/**
 * Runs the inner layout algorithm, then the delegate layout algorithm
 * through the grouping settings.
 */
public class DelegatingLayout extends AbstractLayouter {

    private Layouter fallback;
    /**
     * Holds the delegate and the bounds provider, and getDelegate and getLayouter read through it.
     */
    private GroupingSettings layouter;

    /**
     * Creates a new instance using the default layout.
     */
    public DelegatingLayout() {
        // Uses a CompactLayouter as the delegate.
        this(new CompactLayouter());
    }

    /**
     * Creates a new instance.
     * @param delegate Delegate layout algorithm.
     */
    public DelegatingLayout(Layouter delegate) {
        layouter = new GroupingSettings();
        setDelegate(delegate);
    }

    /**
     * Requires a non-null graph and a delegate, and, when an inner layout is set, that it accepts
     * the graph.
     */
    public boolean canLayout(LayoutGraph graph) {
        if (graph == null) {
            return false;
        }
        if (getCoreLayouter() != null && !getCoreLayouter().canLayout(graph)) {
            return false;
        }
        return getDelegate() != null;
    }

    public void doLayout(LayoutGraph graph) {
        // Run the inner layout first
        if (getCoreLayouter() != null) {
            getCoreLayouter().doLayout(graph);
        }
        // Runs after the inner layout, or alone when there is none. The delegate is reached only
        // through these settings.
        layouter.doLayout(graph);
    }

    /**
     * Returns the bounds provider.
     * @return The bounds provider.
     */
    public BoundsProvider getLayouter() {
        // Both accessor pairs forward to the settings object instead of keeping a field here.
        return layouter.getSettings();
    }

    /**
     * Sets the bounds provider that will estimate sizes for subregions.
     * @param layouter The bounds provider to set.
     */
    public void setLayouter(BoundsProvider layouter) {
        this.layouter.setSettings(layouter);
    }

    /**
     * Returns the delegate layout algorithm.
     * @return The layout algorithm.
     */
    public Layouter getDelegate() {
        return layouter.getDelegate();
    }

    /**
     * Sets the delegate layout algorithm.
     * @param layouter The layout algorithm to set.
     */
    public void setDelegate(Layouter layouter) {
        this.layouter.setDelegate(layouter);
    }
}
