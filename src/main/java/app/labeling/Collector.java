/*
 * Gathers nodes, edges and pieces for the enclosing valid instance and uses them in two passes.
 * indexNodes gives pieces consecutive group numbers from 0 and stores that number in
 * outer.groupIndex for the node each base maps to through outer.nodeOfBase, so nodes of one piece
 * share a number. applyRoutes rebuilds outer.graph from the collected nodes and then drops the
 * collected edges. getPieces and toString report pieces in insertion order.
 */
package app.labeling;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.PointCursor;
import app.graph.PointList;
import app.layout.LabelBox;

class Collector {
    private NodeList nodes;
    private EdgeList edges;
    private PointList pieces;
    /**
     * Enclosing instance whose graph, nodeOfBase and groupIndex the passes read and write.
     */
    private final valid outer;

    public Collector(valid outer) {
        this.outer = outer;
        nodes = new NodeList();
        edges = new EdgeList();
        pieces = new PointList();
    }

    public void addNode(Node node) {
        nodes.add(node);
    }

    public void addEdge(Edge edge) {
        edges.add(edge);
    }

    public void addPiece(Piece piece) {
        pieces.add(piece);
    }

    public String toString() {
        boolean signal = sizeCache.mode != 0;
        Piece[] pieceList = getPieces();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < pieceList.length; i++) {
            // Each piece goes on its own line, and the last line also ends with a newline.
            result.append(new StringBuffer().append(pieceList[i].toString()).append("\n").toString());
            if (signal) {
                break;
            }
        }
        return result.toString();
    }

    public Piece[] getPieces() {
        boolean alt = sizeCache.mode != 0;
        Piece[] out = new Piece[pieces.size()];
        int counter = 0;
        PointCursor cursor = pieces.cursor();
        while (cursor.ok()) {
            if (alt) {
                break;
            }
            out[counter++] = (Piece) cursor.current();
            cursor.next();
        }
        return out;
    }

    public void indexNodes() {
        boolean mixed = sizeCache.mode != 0;
        int groupId = 0;
        PointCursor pieceIt = pieces.cursor();
        while (pieceIt.ok()) {
            PointCursor baseIt = ((Piece) pieceIt.current()).getBases().cursor();
            while (true) {
                if (baseIt.ok()) {
                    LabelBox item = (LabelBox) baseIt.current();
                    // Each base must be a LabelBox known to nodeOfBase. A later put for the same
                    // node overwrites its earlier group number.
                    Node node = (Node) outer.nodeOfBase.get(item);
                    outer.groupIndex.put(node, groupId);
                    baseIt.next();
                    if (!mixed) {
                        continue;
                    }
                }
                // The number advances once per piece, after all its bases are recorded. Pieces
                // with 2 and 3 bases thus give their nodes the groups 0, 0 and 1, 1, 1.
                groupId++;
                pieceIt.next();
                break;
            }
            if (mixed) {
                return;
            }
        }
    }

    /**
     * Removes all nodes of the graph, re-adds the collected nodes and removes the collected edges.
     */
    public void applyRoutes() {
        boolean bulk = sizeCache.mode != 0;
        // All current nodes are removed before the collected ones are reinserted, so nodes never
        // added here stay out of the graph. Edges are removed last.
        NodeCursor it = outer.graph.nodes();
        while (true) {
            if (it.ok()) {
                outer.graph.removeNode(it.node());
                it.next();
                if (!bulk) {
                    continue;
                }
            }
            it = nodes.cursor();
            break;
        }
        while (it.ok()) {
            if (bulk) {
                break;
            }
            outer.graph.reInsertNode(it.node());
            it.next();
        }
        EdgeCursor edgeIt = edges.cursor();
        while (edgeIt.ok()) {
            outer.graph.removeEdge(edgeIt.edge());
            edgeIt.next();
            if (bulk) {
                return;
            }
        }
    }
}
