package layout.orthogonal;

import app.graph.Edge;

/**
 * A "struct" for an edge end to be placed on a certain side of a node,
 * with a position coordinate.
 */
class PortCandidate
{
  /**
   * Fields are public and accessed directly. sourceEnd tells whether the source end or the target
   * end of edge is meant.
   */
  public Edge edge;
  public double coord;
  public byte side;
  public boolean sourceEnd;

  PortCandidate(Edge e, double coord, byte side, boolean sourceEnd)
  {
    this.edge = e;
    this.coord = coord;
    this.side = side;
    this.sourceEnd = sourceEnd;
  }

  public String toString()
  {
    return "[e=" + this.edge + "; coord=" + this.coord + "; side=" + this.side + "; sourceEnd=" + this.sourceEnd + "]";
  }
}
