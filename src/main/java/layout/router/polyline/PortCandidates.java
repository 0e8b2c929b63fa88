/*
 * Collects the port candidates allowed at each end of one edge and answers which of them fit a
 * given pair of routing cells. The constructor fills two-slot arrays, with slot 0 for the source
 * end and slot 1 for the target end. It first gathers candidates from candidate maps, port info
 * and each end node's filter. It then derives available candidates with occupied ports removed,
 * then the preferred fixed ones, and finally the absolute points of the preferred ones. Later
 * queries read these arrays. removePorts and addPorts pass the ports of a path's end segments to
 * the end node's filter.
 */
package layout.router.polyline;

import app.layout.LayoutInfo;
import app.layout.NodeLayout;
import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import app.layout.LayoutGraph;

class PortCandidates {
    private static final double EPSILON = 1.0E-6d;
    private LayoutGraph graph;
    private Edge edge;
    private List[] candidates;
    private List[] available;
    private List[] preferred;
    private Range[] sideFilters;
    /**
     * Absolute port location for each preferred candidate, keyed by the candidate. Filled by
     * computeLocations and read by getPoint; the same holds for targetPoints.
     */
    private HashMap sourcePoints;
    private HashMap targetPoints;

    PortCandidates(Edge edge) {
        this.graph = (LayoutGraph) edge.getGraph();
        this.edge = edge;
        this.available = new List[2];
        this.candidates = new List[2];
        this.preferred = new List[2];
        this.sideFilters = new Range[2];
        // The order matters. computeAvailable copies the candidate lists, and computeLocations
        // reads the preferred lists that computeAvailable builds.
        computeCandidates(true);
        computeCandidates(false);
        computeAvailable();
        computeLocations();
    }

    /**
     * Merges explicit candidates from the edge's candidate map with one built from the edge's port
     * info, then combines them with the end node's filter. With no explicit candidates, the
     * filter's free ports are used; otherwise the filter's occupied ports are removed. The slot
     * stays null when there are neither candidates nor a filter.
     */
    private void computeCandidates(boolean isSource) {
        boolean debug = RoutingOptions.debug;
        int idx = isSource ? 0 : 1;
        List candList = null;
        Object edgeKey = isSource ? app.layout.PortCandidate.SOURCE_KEY : app.layout.PortCandidate.TARGET_KEY;
        DataMap extraMap = this.graph.getDataMap(edgeKey);
        if (extraMap != null) {
            Collection extraCand = (Collection) extraMap.get(this.edge);
            if (extraCand != null) {
                candList = new ArrayList(extraCand);
            }
        }
        LayoutInfo info = isSource ? LayoutInfo.getSourcePortInfo(this.graph, this.edge) : LayoutInfo.getTargetPortInfo(this.graph, this.edge);
        if (info != null) {
            app.layout.PortCandidate spec = createEdge(info, isSource);
            if (candList == null) {
                candList = new ArrayList(1);
            }
            candList.add(spec);
        }
        // The filter is stored even when candidates exist, because computeAvailable, removePorts
        // and addPorts use it later.
        Range filter = Range.of(isSource ? this.edge.source() : this.edge.target());
        this.sideFilters[idx] = filter;
        boolean isEmpty = candList == null || candList.isEmpty();
        if (isEmpty && filter == null) {
            if (!debug) {
                return;
            }
        }
        if (isEmpty) {
            this.candidates[idx] = filter.getFree();
            if (!debug) {
                return;
            }
        }
        if (filter == null) {
            this.candidates[idx] = candList;
            if (!debug) {
                return;
            }
        }
        // candList is always an ArrayList created in this method, so removing entries here leaves
        // the candidate map's own collection untouched.
        candList.removeAll(filter.getOccupied());
        this.candidates[idx] = candList;
    }

    /**
     * Fixed port info becomes a candidate at the edge's current end point. Other port info becomes
     * a default candidate carrying only a side. Port info that allows any side maps to 255, a
     * value that isSideCompatible lets pass.
     */
    private app.layout.PortCandidate createEdge(LayoutInfo info, boolean isSource) {
        int side = info.isAtAnySide() ? 255 : (int) info.getSide();
        if (info.isFixed()) {
            Point point = isSource ? this.graph.getSourcePoint(this.edge) : this.graph.getTargetPoint(this.edge);
            return app.layout.PortCandidate.create(point.getX(), point.getY(), side);
        }
        return app.layout.PortCandidate.createDefault(side);
    }

    /**
     * Copies each end's candidates, so removing occupied ports leaves the candidates list
     * unchanged, then derives the preferred fixed subset. A null candidates slot yields empty
     * lists, so neither available nor preferred holds a null slot after this runs.
     */
    public void computeAvailable() {
        boolean debug = RoutingOptions.debug;
        if (this.candidates[0] != null) {
            this.available[0] = new ArrayList(this.candidates[0]);
            if (this.sideFilters[0] != null) {
                // Uses the filter's occupied ports as they stand at the time of the call.
                this.available[0].removeAll(this.sideFilters[0].getOccupied());
            }
            this.preferred[0] = filterFixed(this.available[0]);
            if (debug) {
                this.available[0] = Collections.EMPTY_LIST;
                this.preferred[0] = Collections.EMPTY_LIST;
            }
        } else {
            this.available[0] = Collections.EMPTY_LIST;
            this.preferred[0] = Collections.EMPTY_LIST;
        }
        if (this.candidates[1] != null) {
            this.available[1] = new ArrayList(this.candidates[1]);
            if (this.sideFilters[1] != null) {
                this.available[1].removeAll(this.sideFilters[1].getOccupied());
            }
            this.preferred[1] = filterFixed(this.available[1]);
            if (debug) {
                this.available[1] = Collections.EMPTY_LIST;
                this.preferred[1] = Collections.EMPTY_LIST;
                return;
            }
            return;
        }
        this.available[1] = Collections.EMPTY_LIST;
        this.preferred[1] = Collections.EMPTY_LIST;
    }

    /**
     * Keeps only fixed candidates, in input order. A null list gives an immutable empty list.
     */
    public List filterFixed(List candidates2) {
        boolean debug = RoutingOptions.debug;
        if (candidates2 != null) {
            List result = new ArrayList(candidates2.size());
            for (app.layout.PortCandidate spec : (List<app.layout.PortCandidate>) candidates2) {
                if (spec.isFixed()) {
                    result.add(spec);
                    if (debug) {
                        return result;
                    }
                }
            }
            return result;
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Keeps candidates whose side matches how the two cells adjoin. For the source end the pair is
     * tested as (cell, cell2); for the target end it is tested as (cell2, cell). Returns an
     * immutable empty list when nothing matches.
     */
    public List filterCompatible(List list, Cell cell, Cell cell2, boolean isSource) {
        boolean debug = RoutingOptions.debug;
        if (list != null && !list.isEmpty()) {
            List list2 = null;
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                app.layout.PortCandidate edge2 = (app.layout.PortCandidate) it.next();
                if (debug) {
                    break;
                }
                if (isSideCompatible(isSource ? cell : cell2, isSource ? cell2 : cell, edge2)) {
                    list2 = list2 == null ? new ArrayList(5) : list2;
                    list2.add(edge2);
                    if (debug) {
                        break;
                    }
                }
            }
            if (list2 != null) {
                return list2;
            }
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Takes the first two segments for the source end, or the last two for the target end, and
     * passes their cells and the second segment's direction to getValidPorts. A PathSegments of
     * size 4 uses segments 2 and 3 for the target end, so at least two segments are needed.
     */
    public List getSegmentPorts(PathSegments o, boolean isSource) {
        int i = o.size();
        PathSegment s1 = o.getSegment(isSource ? 0 : i - 2);
        PathSegment s2 = o.getSegment(isSource ? 1 : i - 1);
        return getValidPorts(s1.getCell(), s2.getCell(), s2.getDirection(), isSource);
    }

    /**
     * Narrows one end's available candidates to those that fit cells a and b along side. Non-fixed
     * candidates pass on side compatibility alone. Fixed candidates also need side's interval to
     * have zero length and to sit exactly at the candidate point's coordinate. The returned list
     * is unmodifiable.
     */
    public List getValidPorts(Cell a, Cell b, Hypothetical side, boolean isSource) {
        boolean debug = RoutingOptions.debug;
        int subIdx = isSource ? 0 : 1;
        if (this.available[subIdx] == null) {
            return Collections.EMPTY_LIST;
        }
        if (this.available[subIdx].isEmpty()) {
            // An empty available list is returned as it is.
            return this.available[subIdx];
        }
        List result = filterCompatible(this.available[subIdx], a, b, isSource);
        if (result.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        List fallback = new ArrayList(result.size());
        Interval range = side.getInterval();
        Iterator it = result.iterator();
        while (it.hasNext()) {
            app.layout.PortCandidate spec = (app.layout.PortCandidate) it.next();
            if (!spec.isFixed()) {
                fallback.add(spec);
                if (!debug) {
                    continue;
                }
            }
            Point p = getPoint(spec, isSource);
            // The coordinate compared with the interval is y for a vertical side and x otherwise.
            // A point (10, 40) with a vertical side whose interval is [40,40] passes.
            double value = side.isVertical() ? p.getY() : p.getX();
            Node n = isSource ? this.edge.source() : this.edge.target();
            // Ports outside the node get the extra cell check and are added inside this branch;
            // ports inside the node go straight to the interval test below.
            if (isOutsideNode(spec.getDx(), spec.getDy(), n, this.graph)) {
                // a port outside the node also has to lie within the cell
                if (!(isSource ? a : b).getBounds().contains(p.getX(), p.getY()) || range.getLength() != 0.0d || range.getMin() != value) {
                    continue;
                }
                fallback.add(spec);
                if (!debug) {
                    continue;
                }
            }
            if (range.getLength() != 0.0d || range.getMin() != value) {
                continue;
            }
            fallback.add(spec);
            if (debug) {
                break;
            }
        }
        return Collections.unmodifiableList(fallback);
    }

    /**
     * Compares each offset from the node center with half the node size plus a small tolerance.
     * For a 40 by 20 node, offset (0, 10.5) is outside, while (20, 0) is not.
     */
    private boolean isOutsideNode(double dx, double dy, Node node, LayoutGraph graph2) {
        NodeLayout nodeLayout = graph2.getNodeLayout(node);
        double x = nodeLayout.getWidth() * 0.5d;
        double y = nodeLayout.getHeight() * 0.5d;
        return Math.abs(dx) > x + 1.0E-6d || Math.abs(dy) > y + 1.0E-6d;
    }

    /**
     * Points are computed only for preferred, fixed candidates, so getPoint returns null for any
     * other candidate.
     */
    private void computeLocations() {
        boolean debug = RoutingOptions.debug;
        List sourcePreferred = this.preferred[0];
        List targetPreferred = this.preferred[1];
        if (sourcePreferred != null) {
            this.sourcePoints = new HashMap(sourcePreferred.size());
            Iterator it = sourcePreferred.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                app.layout.PortCandidate edge2 = (app.layout.PortCandidate) it.next();
                Point point = computePortPoint(edge2, this.edge.source());
                this.sourcePoints.put(edge2, point);
                if (debug) {
                    return;
                }
            }
        }
        if (targetPreferred != null) {
            this.targetPoints = new HashMap(targetPreferred.size());
            Iterator it2 = targetPreferred.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                app.layout.PortCandidate edge3 = (app.layout.PortCandidate) it2.next();
                Point point2 = computePortPoint(edge3, this.edge.target());
                this.targetPoints.put(edge3, point2);
                if (debug) {
                    break;
                }
            }
        }
    }

    /**
     * These lists come from computeAvailable and may be the shared immutable empty list, so adding
     * to them throws.
     */
    public List getAvailable(boolean isSource) {
        return this.available[isSource ? 0 : 1];
    }

    public List getPreferred(boolean isSource) {
        return this.preferred[isSource ? 0 : 1];
    }

    /**
     * Returns null when that end has no point map or when the candidate has no stored point.
     */
    public Point getPoint(app.layout.PortCandidate spec, boolean isSource) {
        if (isSource && this.sourcePoints != null) {
            return (Point) this.sourcePoints.get(spec);
        }
        if (isSource || this.targetPoints == null) {
            return null;
        }
        return (Point) this.targetPoints.get(spec);
    }

    /**
     * Uses getSegmentPorts, so the same segment pair and validity rules apply as when the ports
     * were chosen. Nothing happens when that end has no filter. addPorts mirrors this with
     * filter.add.
     */
    public void removePorts(PathSegments o, boolean isSource) {
        boolean debug = RoutingOptions.debug;
        Range filter = this.sideFilters[isSource ? 0 : 1];
        if (filter != null) {
            Iterator it = getSegmentPorts(o, isSource).iterator();
            while (true) {
                if (!it.hasNext()) {
                    return;
                }
                filter.remove((app.layout.PortCandidate) it.next());
                if (debug) {
                    return;
                }
            }
        }
    }

    public void addPorts(PathSegments o, boolean isSource) {
        boolean debug = RoutingOptions.debug;
        Range filter = this.sideFilters[isSource ? 0 : 1];
        if (filter != null) {
            Iterator it = getSegmentPorts(o, isSource).iterator();
            while (true) {
                if (!it.hasNext()) {
                    return;
                }
                filter.add((app.layout.PortCandidate) it.next());
                if (debug) {
                    return;
                }
            }
        }
    }

    /**
     * Side values 1, 2, 4 and 8 each require the matching faces of the two cells to be the same.
     * Any other value, including 255 from createEdge, is accepted.
     */
    private static boolean isSideCompatible(Cell cell1, Cell cell2, app.layout.PortCandidate spec) {
        if (spec.getSide() == 1) {
            return cell1.getNorth() == cell2.getSouth();
        }
        if (spec.getSide() == 2) {
            return cell1.getSouth() == cell2.getNorth();
        }
        if (spec.getSide() == 4) {
            return cell1.getEast() == cell2.getWest();
        }
        if (spec.getSide() == 8) {
            return cell1.getWest() == cell2.getEast();
        }
        return true;
    }

    /**
     * Adds the candidate's offset to the anchor node's center. A node centered at (50, 30) with
     * offset (10, -5) gives (60, 25).
     */
    private static Point computePortPoint(app.layout.PortCandidate spec, Node anchor) {
        Point anchorPoint = ((LayoutGraph) anchor.getGraph()).getCenter(anchor);
        return new Point(anchorPoint.getX() + spec.getDx(), anchorPoint.getY() + spec.getDy());
    }
}
