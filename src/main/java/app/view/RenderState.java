/*
 * Per-thread set of reusable geometry objects and Swing components, reached through current(), so
 * painting code can borrow scratch objects instead of allocating new ones on each call. The set is
 * held in a ThreadLocal, so each thread reads its own value. Within one thread, a caller must be
 * finished with an object before another caller reuses it, since every user gets the same
 * instances.
 */
package app.view;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

class RenderState {
    static final ThreadLocal CURRENT = new RenderStateLocal();

    public static RenderState current() {
        return (RenderState) CURRENT.get();
    }

    public final AffineTransform transform = new AffineTransform();
    public final float[] matrixValues = new float[6];
    /**
     * Editor pane set up for HTML content, starting with empty text.
     */
    public final JEditorPane editorPane = new JEditorPane("text/html", "");
    public final JLabel label = new RenderLabel();
    public final JPanel panel = new JPanel();
    public final Point2D.Double startPoint = new Point2D.Double();
    public final Point2D.Double endPoint = new Point2D.Double();
    public final Point2D.Double anchorPoint = new Point2D.Double();
    public final Rectangle2D.Double bounds = new Rectangle2D.Double();
    public final Rectangle2D.Double viewBounds = new Rectangle2D.Double();
    public final Line2D.Double line = new Line2D.Double();
    public final Ellipse2D.Double ellipse = new Ellipse2D.Double();
    /**
     * Two-element buffer, enough for one x,y pair.
     */
    public final double coords[] = new double[2];
    /**
     * Two separate scratch values, so code that needs a left and a right value at once does not
     * overwrite one with the other.
     */
    public final ScratchValue leftTool = new ScratchValue();
    public final ScratchValue rightTool = new ScratchValue();
}
