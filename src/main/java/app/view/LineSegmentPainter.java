/*
 * Draws a line between the target and source points of the renderer's endpoint, each mapped
 * through the stored dx and dy, and reports a bounding rectangle around that line padded by 5 on
 * each side.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class LineSegmentPainter implements PathIterator2 {
  private final EdgeLineRenderer this$0;
  private final double val$dx;
  private final double val$dy;

  LineSegmentPainter(EdgeLineRenderer edgeLineRenderer, double d, double d1) {
    this.this$0 = edgeLineRenderer;
    val$dx = d;
    val$dy = d1;
  }

  public void paint(Graphics2D g) {
    //draw connecting line
    double x1 = Geometry.sourcePoint(EdgeLineRenderer.getEndpoint(this$0)).mapX(val$dx);
    double y1 = Geometry.sourcePoint(EdgeLineRenderer.getEndpoint(this$0)).mapY(val$dy);

    // After drawing, the stroke is set to defaultStroke, not back to whatever stroke g held
    // before.
    g.setStroke(Strokes.highlightStroke);
    g.draw(new Line2D.Double(
      Geometry.targetPoint(EdgeLineRenderer.getEndpoint(this$0)).mapX(val$dx),
      Geometry.targetPoint(EdgeLineRenderer.getEndpoint(this$0)).mapY(val$dy),
      x1, y1));
    g.setStroke(Strokes.defaultStroke);
  }

  public Rectangle getBounds() {
    double x1, y1;
    x1 = Geometry.sourcePoint(EdgeLineRenderer.getEndpoint(this$0)).mapX(val$dx);
    y1 = Geometry.sourcePoint(EdgeLineRenderer.getEndpoint(this$0)).mapY(val$dy);

    // The zero-size rectangle at the source point grows to include the target; source (10,20) and
    // target (40,5) give x 10..40, y 5..20.
    Rectangle2D.Double bounds = new Rectangle2D.Double(x1, y1, 0, 0);
    bounds.add(Geometry.targetPoint(EdgeLineRenderer.getEndpoint(this$0)).mapX(val$dx),
      Geometry.targetPoint(EdgeLineRenderer.getEndpoint(this$0)).mapY(val$dy));

    Rectangle bound = bounds.getBounds();
    // Pads each side by 5, so the example becomes x 5..45, y 0..25.
    bound.grow(5, 5);
    return bound;
  }
}//class LineSegmentPainter
