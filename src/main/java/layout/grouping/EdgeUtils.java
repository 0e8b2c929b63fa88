package layout.grouping;

import app.geom.Point;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.layout.LayoutGraph;
import app.layout.LayoutInfo;

import java.util.ArrayList;
import java.util.Collection;
import app.layout.PortCandidate;

/**
 * Utility methods for dealing with edge ports.
 */
final class EdgeUtils {

  /**
   * Hidden constructor.
   */
  private EdgeUtils() {}

  /**
   * Returns the ports stored with a given edge and a given type from a holder object.
   * @param graph the holder of the desired data map
   * @param edge the edge of interest 
   * @param defIsSource true if the source side is desired
   * @return the ports that are associated with the edge for the specified side
   * or simply <code>null</code> if the holder instance didn't know ports at all
   */
  public static Collection portsOf(DataHolder graph, Edge edge, boolean defIsSource) {
    // Returns null both when the holder has no map for that side and when the map holds nothing
    // for the edge.
    DataMap edgestore = graph.getDataMap(defIsSource ? PortCandidate.SOURCE_KEY : PortCandidate.TARGET_KEY);
    return (edgestore != null) ? (Collection) edgestore.get(edge) : null;
  }


  /**
   * Copies the contents of a port provider
   * @param edge the edge of interest 
   * @param edgestore the port provider that holds the desired collection
   * @return a copy of the associated ports or <code>null</code> if the underlying port provider
   * was null or didn't store the desired ports
   */
  public static Collection copyPorts(Edge edge, DataMap edgestore) {
    if (edgestore != null) {
      Collection tmp = (Collection) edgestore.get(edge);
      // A new list is returned, so changing it leaves the stored collection untouched.
      return (tmp != null) ? new ArrayList(tmp) : null;
    } else return null;
  }

  /**
   * Reduces the source and target port collections of an edge to one
   * port each. If both ports allow a common side, the common sides are
   * removed from the port that allows more sides (from the target port
   * if both allow the same number); if that leaves it without a side,
   * it takes a neighboring side from the other port.
   * Does nothing for edges without ports.
   * @param graph the graph environment
   * @param edge the edge of interest
   * @param ports a collection of source ports: reduced to 1 item
   * @param ports2 a collection of target ports: reduced to 1 item
   */
  public static void balanceSides(LayoutGraph graph, Edge edge,
      Collection ports,
      Collection ports2) {
    // For edges without ports the given collections are left unchanged, even if null.
    if (portsOf(graph, edge, true) == null && portsOf(graph, edge, false) == null) return;

    if (ports == null) {
      // A null collection is replaced by a local list that the caller never sees, so callers must
      // pass non-null collections to receive the reduced port.
      ports = new ArrayList(1);
    }
    PortCandidate eSrc;
    if (ports.isEmpty()) {
      //no port given: allow any side
      eSrc = PortCandidate.createDefault(255);
    } //simply get the first port: note that we only use one port
    else eSrc = (PortCandidate) ports.iterator().next();

    if (ports2 == null) {ports2 = new ArrayList(1);}
    PortCandidate eTgt;
    if (ports2.isEmpty()) {
      //same routine again
      eTgt = PortCandidate.createDefault(255);
    } else eTgt = (PortCandidate) ports2.iterator().next();
    //finalPorts
    PortCandidate eSrcf = eSrc;
    PortCandidate eTgtf = eTgt;

    //only the case if they share a side
    if (sharesSide(eSrc, eTgt)) {
      boolean[] srcSides = decodeSides(eSrc.getSide());
      boolean[] tgtSides = decodeSides(eTgt.getSide());

      // The port allowing more sides gives up the shared ones; on a tie the target port gives them
      // up.
      if (countSides(srcSides) > countSides(tgtSides)) {
        for (int i = 0; i < tgtSides.length; ++i) {
          if ((srcSides[i]) && (tgtSides[i])) {
            srcSides[i] = false;
          }
        }

        if (countSides(srcSides) == 0) {
          for (int i = 0; i < tgtSides.length; ++i) {
            if (tgtSides[i]) {
              // Takes the index just before the first target side, wrapping around: i = 0 gives j
              // = 3.
              final int j = (tgtSides.length + i - 1) % tgtSides.length;
              srcSides[j] = true;
              tgtSides[j] = false;
              break;
            }
          }
        }
      } else {
        for (int i = 0; i < srcSides.length; ++i) {
          if ((srcSides[i]) && (tgtSides[i])) {
            tgtSides[i] = false;
          }
        }
        if (countSides(tgtSides) == 0) {
          for (int i = 0; i < srcSides.length; ++i) {
            if (srcSides[i]) {
              // Takes the index just after the first source side, wrapping around: i = 3 gives j =
              // 0.
              final int j = (i + 1) % srcSides.length;
              tgtSides[j] = true;
              srcSides[j] = false;
              break;
            }
          }
        }
      }
      eSrcf = withSide(eSrc, encodeSides(srcSides));
      eTgtf = withSide(eTgt, encodeSides(tgtSides));
    }
    ports.clear();
    ports.add(eSrcf);
    ports2.clear();
    ports2.add(eTgtf);
  }

  /**
   * Returns an integer representation of active sides
   */
  private static int encodeSides(boolean[] sides) {
    // Array index 0, 1, 2, 3 maps to mask 1, 4, 2, 8. The neighbor arithmetic in balanceSides
    // relies on this order, so encodeSides and decodeSides must stay in step. Example: {true,
    // false, true, false} encodes to 1 | 2 = 3.
    int result = 0;

    if (sides[0]) result |= 1;
    if (sides[1]) result |= 4;
    if (sides[2]) result |= 2;
    if (sides[3]) result |= 8;
    return result;
  }

  /**
   * Returns a boolean representation of active sides
   */
  private static boolean[] decodeSides(int sides) {
    boolean[] result = new boolean[4];

    if ((sides & 1) != 0) result[0] = true;
    if ((sides & 4) != 0) result[1] = true;
    if ((sides & 2) != 0) result[2] = true;
    if ((sides & 8) != 0) result[3] = true;
    return result;
  }

  /**
   * Returns the number of active sides
   */
  private static int countSides(boolean[] sides) {
    int result = 0;
    for (int i = 0; i < sides.length; ++i) {
      if (sides[i]) ++result;
    }
    return result;
  }

  /**
   * Returns true if both PortCandidate share a common side.
   */
  private static boolean sharesSide(PortCandidate src, PortCandidate tgt) {
    // Because && binds tighter than ||, this is true if any of the four masks is set on both
    // ports.
    return (src.hasSide(1)) &&
        (tgt.hasSide(1)) ||
        (src.hasSide(2)) &&
        (tgt.hasSide(2)) ||
        (src.hasSide(4)) &&
        (tgt.hasSide(4)) ||
        (src.hasSide(8)) &&
        (tgt.hasSide(8));
  }

  /**
   * Returns an PortCandidate with the given sides that keeps the offset
   * and the fixed state of ori.
   * @param ori PortCandidate to be copied
   * @param side new PortCandidate sides
   */
  private static PortCandidate withSide(PortCandidate ori, int side) {
    // An offset is carried over only if the original has one; the fixed state is always kept.
    if (ori.hasOffset()) return PortCandidate.create(ori.getDx(), ori.getDy(), side, ori.isFixed());
    else return PortCandidate.create(side, ori.isFixed());
  }

  /**
   * Creates a port constraint from the given layout info and adds it to a
   * collection of given ports.
   * If the info has a position, the port is placed at the current
   * source or target point of the edge.
   * @param graph the graph the edge lives in
   * @param e the edge of interest
   * @param edgeInfo the given port info; nothing is added if it is null
   * @param ports the collection to put the port to; perhaps
   * null, in which case a new collection is created
   * @param defIsSource port of source or target?
   * @return the collection of ports, the old ones and the new one
   */
  public static Collection addPortConstraint(
      LayoutGraph graph,
      Edge e,
      LayoutInfo edgeInfo,
      Collection ports,
      boolean defIsSource) {
    if (edgeInfo != null) {
      PortCandidate eSrc = PortCandidate.create(edgeInfo);
      if (edgeInfo.isFixed()) {
        final Point pt = (defIsSource) ? graph.getEdgeLayout(e).first() : graph.getEdgeLayout(e).last();
        // With a position, the port sits at the edge's current end point and keeps the info's
        // sides.
        eSrc = PortCandidate.create(pt.x, pt.y, eSrc.getSide());
      }
      // With a null info nothing is added, and a null collection is returned as null.
      if (ports == null) {
        ports = new ArrayList(1);
      }
      ports.add(eSrc);
    }
    return ports;
  }
}
