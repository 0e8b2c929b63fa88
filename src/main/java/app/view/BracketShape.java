/*
 * Draws a bracket of four parallel lines and computes the box they cover. The lines sit at
 * firstPort, secondPort, extent and a coordinate c taken from one edge of the given rectangle, and
 * two connectors join them in pairs. Bracket type 0 draws horizontal lines at those values used as
 * y; any other type draws vertical lines at those values used as x. The fields firstPort and
 * secondPort come from AbstractBracket, and extent is the value passed as edge.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import app.geom.Anchor;

public class BracketShape extends AbstractBracket {
    public BracketShape(final byte bracket, final byte side,
                        final Anchor anchor, final double depth, final double width,
                        final Object tag, final double lport, final double rport,
                        final double padding, final double edge) {
        super(bracket, side, anchor, depth, width, tag, lport, rport, padding);
        // Position of the third line, used by both computeBounds and paint.
        this.extent = edge;
    }

    /**
     * Path iteration goes to BracketIterator, which gets this shape and the rectangle.
     */
    public PathIterator2 createIterator(final Rectangle2D rect) {
        return new BracketIterator(this, rect);
    }

    /**
     * The lines run from a to b along one axis and, across it, span from the smallest to the
     * largest of extent, c, firstPort and secondPort; the box is rounded out to whole pixels and
     * then grown.
     */
    public Rectangle computeBounds(final Rectangle2D rect) {
        if (this.getBracketType() == 0) {
            // a starts 8 before the smaller of the rectangle's x and the offset, and b is the
            // larger of the rectangle's x and the anchor x; e.g. x 100, offset 50 and anchor x 120
            // give a 42, b 120 and a width of 78.
            final double a = Math.min(rect.getX(), this.getOffset()) - 8;
            final double b = Math.max(rect.getX(), this.getAnchorPoint().x);
            // c is the rectangle's top when side is 1, otherwise its bottom.
            final double c = this.getSide() == 1 ? rect.getY() : rect
                    .getY()
                    + rect.getHeight();
            final Rectangle2D.Double bounds = new Rectangle2D.Double(Math.min(
                    a, b), Math.min(Math.min(this.extent, c), Math.min(this.firstPort,
                    this.secondPort)), Math.abs(b - a), 0);

            // Height is set after construction because it depends on bounds.y; e.g. extent 10, c
            // 40 and ports 20 and 30 give y 10 and height 30.
            bounds.height = (Math.max(Math.max(this.extent, c), Math.max(this.firstPort,
                    this.secondPort)) - bounds.y);

            final Rectangle rc = bounds.getBounds();
            // grow adds 20 on every side, so width and height each increase by 40 and the
            // connectors stay inside the box.
            rc.grow(20, 20);
            return rc;
        } else {
            // c is the rectangle's left edge when side is 4, otherwise its right edge.
            final double c = this.getSide() == 4 ? rect.getX() : rect
                    .getX()
                    + rect.getWidth();
            final double a = Math.min(rect.getY(), this.getOffset()) - 8;
            final double b = Math.max(rect.getY(), this.getAnchorPoint().y);
            final Rectangle2D.Double bounds2 = new Rectangle2D.Double(Math.min(
                    Math.min(this.extent, c), Math.min(this.firstPort, this.secondPort)), Math
                    .min(a, b), 0, Math.abs(b - a));

            bounds2.width = (Math.max(Math.max(this.extent, c), Math.max(this.firstPort,
                    this.secondPort)) - bounds2.x);

            final Rectangle rc2 = bounds2.getBounds();
            rc2.grow(20, 20);
            return rc2;
        }
    }

    /**
     * Works out a, b and c the same way computeBounds does, so the drawing matches the reported
     * bounds.
     */
    public void paint(final Graphics2D context, final Rectangle2D rect) {
        double a;
        double b;
        double c;
        if (this.getBracketType() == 0) {
            a = Math.min(rect.getX(), this.getOffset()) - 8;
            b = Math.max(rect.getX(), this.getAnchorPoint().x);
            c = this.getSide() == 1 ? rect.getY() : rect.getY()
                    + rect.getHeight();

            if (RealizedNode.alternateFlow) {
                c = this.getSide() == 4 ? rect.getX() : rect.getX()
                        + rect.getWidth();
                a = Math.min(rect.getY(), this.getOffset()) - 8;
                b = Math.max(rect.getY(), this.getAnchorPoint().y);
            }
        } else {
            c = this.getSide() == 4 ? rect.getX() : rect.getX()
                    + rect.getWidth();
            a = Math.min(rect.getY(), this.getOffset()) - 8;
            b = Math.max(rect.getY(), this.getAnchorPoint().y);
        }

        if (this.getBracketType() == 0) {
            context.draw(new Line2D.Double(a, this.firstPort, b, this.firstPort));
            context.draw(new Line2D.Double(a, this.secondPort, b, this.secondPort));
            context.draw(new Line2D.Double(a, this.extent, b, this.extent));
            context.draw(new Line2D.Double(a, c, b, c));
            // Both connectors sit at the start coordinate a: one joins the two port lines, the
            // other joins the extent and c lines.
            DrawUtil.drawConnector(context, a, this.firstPort, a, this.secondPort);
            DrawUtil.drawConnector(context, a, this.extent, a, c);
            if (!RealizedNode.alternateFlow) {
                return;
            }
        }

        // Vertical form: the same four lines and two connectors, with x and y swapped.
        context.draw(new Line2D.Double(this.firstPort, a, this.firstPort, b));
        context.draw(new Line2D.Double(this.secondPort, a, this.secondPort, b));
        context.draw(new Line2D.Double(this.extent, a, this.extent, b));
        context.draw(new Line2D.Double(c, a, c, b));
        DrawUtil.drawConnector(context, this.firstPort, a, this.secondPort, a);
        DrawUtil.drawConnector(context, this.extent, a, c, a);
    }
    private final double extent;
}
