package app.layout.nodes;

import app.graph.PointCursor;
import app.graph.PointList;
import app.layout.router.routing.Connector;
import app.layout.router.routing.Segment;

/**
 * Contains a list of segments used for routing.
 */
public class EdgeList {

  /**
   * Only Segments are ever added, so reading entries back as Segment is valid.
   */
  private PointList edges;

  /**
   * Constructs a new EdgeList with no segments.
   */
  public EdgeList() {
    this.edges = new PointList();
  }

  /**
   * Constructs a new EdgeList with one segment.
   */
  public EdgeList( final Segment seg ) {
    this();
    this.addEdge(seg);
  }

  public void addEdge( final Segment seg ) {
    this.edges.add(seg);
  }

  public PointCursor iterator() {
    return this.edges.cursor();
  }

  /** Returns the first segment of this list. */
  public Segment next() {
    // A new cursor is made on each call, so this never advances and always gives the first
    // segment.
    return (Segment)this.iterator().current();
  }

  public static void connectAll( final Connector con,
                                 final EdgeList l1, final EdgeList l2,
                                 final int bendpos ) {
    // connect is called once for every pair, |l1| times |l2| times. It is never called when either
    // list is empty.
    for( PointCursor it1=l1.iterator(); it1.ok(); it1.next() ) {

      final Segment points1 = (Segment)it1.current();

      for( PointCursor it2=l2.iterator(); it2.ok(); it2.next() ) {
        final Segment points2 = (Segment)it2.current();
        con.connect( points1, points2, bendpos );
      }
    }
  }

  public String toString() {
    StringBuffer res = new StringBuffer();
    for( PointCursor it=this.iterator(); it.ok(); it.next() ) {
      final Segment points = (Segment)it.current();
      // Each segment is followed by two spaces, including the last.
      res.append(points.toString() + "  ");
    }

    return res.toString();
  }

}
