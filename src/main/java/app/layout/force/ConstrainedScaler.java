package app.layout.force;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.util.EdgeTrial;

/**
 * Corrects the scale of the generated layout 
 * depending on given size conditions.
 * 
 */
public class ConstrainedScaler implements LayoutListener {
  private double originX;
  private double originY;
  private double sizeX;
  private double sizeY;
  
  /**
   * Create a scaler that moves the nodes uniformly towards
   * the given origin so that their boxes fit into the ellipse
   * with that origin and the radii x and y.
   */
  public ConstrainedScaler(double baseX, double baseY, double sizeX, double sizeY) {
    this.originX = baseX;
    this.originY = baseY;
    this.sizeX = sizeX;
    this.sizeY = sizeY;
  }

  /**
   * Nodes with an inertia of exactly 1 are passed to the trial. The trial is started before
   * scaling and finished after it.
   */
  public void apply(LayoutContext g, LayoutResult results) {
    LayoutGraph graph = results.getGraph();
    EdgeTrial trial = new EdgeTrial(graph);
    // hand the nodes with inertia 1 to the trial while scaling
    NodeList fixed = new NodeList();
    NodeCursor nodes = graph.nodes();
    while (nodes.ok()) {
      Node v = nodes.node();
      if (results.getNodeLayout(v).getWeight() == 1d) {
        fixed.add(v);
      }
      nodes.next();
    }
    trial.hide(fixed);
    scaleNodes(g, results);
    trial.unhideAll();
 }

  /**
   * The shrink factor is the smallest fraction over all box corners. The scan stops once it
   * reaches 0.
   */
  private void scaleNodes(LayoutContext g, LayoutResult results) {
    // compute the factor in which the coordinate must be shrinked
    double shrinkF = 1;
    LayoutGraph graph = results.getGraph();
    NodeCursor nc = graph.nodes();
    while (shrinkF > 0 && nc.ok()) {
      Node v = nc.node();
      NodeData data = results.getNodeData(v);
      // Half extents with sign, so the four calls test all four corners of the box.
      double pw = data.getWidth() * 0.5;
      double px = data.getX();
      double ph = data.getHeight() * 0.5;
      double py = data.getY();
      shrinkF = Math.min(shrinkF, overlapFraction(originX, originY, sizeX, sizeY, px, py, pw, ph));
      shrinkF = Math.min(shrinkF, overlapFraction(originX, originY, sizeX, sizeY, px, py, -pw, ph));
      shrinkF = Math.min(shrinkF, overlapFraction(originX, originY, sizeX, sizeY, px, py, pw, -ph));
      shrinkF = Math.min(shrinkF, overlapFraction(originX, originY, sizeX, sizeY, px, py, -pw, -ph));
      nc.next();
    }
    if (shrinkF < 1) {
      // move the nodes towards the origin accordingly
      nc = graph.nodes();
      while (nc.ok()) {
        Node v = nc.node();
        NodeLayout layout = results.getNodeLayout(v);
        double cx = layout.getX();
        double cy = layout.getY();
        // Scales each offset from the origin: with shrinkF 0.5, a node at x = origin + 100 moves
        // to origin + 50.
        double px = originX + (cx - originX) * shrinkF;
        double py = originY + (cy - originY) * shrinkF;
        layout.setX(px);
        layout.setY(py);
        nc.next();
      }
    }
  }

  /**
   * Returns 1 when the corner lies inside the ellipse. Otherwise it returns a value in (0, 1], or
   * 0 when no fraction is found. The division by gl only happens when gl > khl >= 0.
   */
  static double overlapFraction(double ox, double oy, double rx, double ry, 
      double px, double py, double pw, double ph) 
  {
    double x1 = px + pw, y1 = py + ph;
    double nx1 = (x1 - ox) / rx, ny1 = 
      (y1 - oy) / ry;
    if (nx1 * nx1 + ny1 * ny1 <= 1) {
      // (x1, y1) lies inside the ellipse
      return 1;
    }
    // gx and gy are the normalized coordinates of p relative to the origin
    double gx = (px - ox) / rx, gy = 
      (py - oy) / ry;
    // and its normalized length
    double gl = Math.sqrt(gx * gx + gy * gy);
    double hx = nx1 - gx, hy = ny1 - gy;
    double sx = nx1 - hx, sy = ny1 - hy;
    double vxl = hx + sx, vyl = hy + sy;
    double b = 1;
    double a = (sx * sx + sy * sy);
    double c = (hx * vyl - vxl * hy);
    double d = b * b * a - c * c;
    if (d >= 0) {
      double e = Math.sqrt(d);
      double x2 = (c * sy + sx * e) / a, 
          y2 = (-c * sx + sy * e) / a;
      double kx = x2 - nx1, ky = -1 + b + y2 - ny1;
      double khl = Math.sqrt(kx * kx + ky * ky);
      if (khl < gl) {
        return (gl - khl) / gl;
      }
    }
    return 0;
  }
}
