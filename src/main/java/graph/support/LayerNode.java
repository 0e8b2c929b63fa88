/*
 * Mutable holder pairing a NodeList with public position, bound, size and offset fields; the
 * constructor sets only the list, so the doubles start at 0.
 */
package graph.support;

import app.graph.NodeList;

final class LayerNode {

        public NodeList node;

        public double minPos;
        public double maxPos;
        public double pos;
        public double size;
        public double offset;

        public LayerNode(NodeList node) {
            this.node = node;
        }

}
