/*
 * Declares feeding in nodes and labels, polling completion, fetching a node and setting offsets.
 */
package app.labeling;

import app.graph.Node;
import app.graph.NodeList;

interface Placer {
    void addNodes(NodeList nodes);

    void addLabel(Node node);

    void addNode(Node node);

    boolean isDone();

    Node getNode();

    void setNodeOffset(Node node, double offset);
}
