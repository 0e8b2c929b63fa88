/*
 * Lets code written against RealizerPainter reach a GraphView's model and painting. Each call goes
 * straight to the owner, and the delegate keeps no state beyond that reference.
 */
package app.view;

import java.awt.Graphics2D;

/**
 * Forwards model lookup and edge and node painting to the owning GraphView.
 */
final class ViewDelegate implements RealizerPainter {
    private final GraphView owner;

    private ViewDelegate(final GraphView outer) {
        super();
        this.owner = outer;
    }

    public Graph getModel() {
        return this.owner.getModel();
    }

    public void paint(final Graphics2D context, final EdgeRealizer element) {
        this.owner.paintEdge(context, element);
    }

    public void paint(final Graphics2D context, final RealizedNode element) {
        this.owner.paintNode(context, element);
    }

    /**
     * The only non-private constructor, so creating a delegate needs a DelegateAccess; the owner
     * comes from graphView.
     */
    ViewDelegate(final GraphView graphView, final DelegateAccess entityView) {
        this(graphView);
    }
}
