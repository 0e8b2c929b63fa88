package layout.orthogonal;

import app.layout.LayoutGraph;

/**
 * Layouter that passes the given graph on to its owning module.
 */
class LayoutCallback implements app.layout.Layouter {
    private final OrthogonalLayoutModule owner;

    LayoutCallback(OrthogonalLayoutModule module) {
        this.owner = module;
    }

    public boolean canLayout(LayoutGraph graph) {
        return true;
    }

    /**
     * The mode is set before runLayout, so the run always sees mode 3. Any graph is accepted.
     */
    public void doLayout(LayoutGraph originalLayout) {
        OrthogonalLayoutModule.setMode(owner, (byte) 3);
        OrthogonalLayoutModule.runLayout(owner, originalLayout);
    }
}
