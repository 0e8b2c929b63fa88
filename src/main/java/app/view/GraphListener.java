/*
 * Callback interface for graph events: reasons and connections each pair a handle method with an
 * accepts check, and handleNode has none.
 */
package app.view;

import app.graph.Edge;
import app.graph.Node;

interface GraphListener {

    void handleReason(int reason);

    boolean acceptsReason(int reason);

    void handleConnection(final Node node, final Edge edge, final Node node0, final int point);

    boolean acceptsConnection(final Node node, final Edge edge, final Node node0, final int point);

    void handleNode(final Node node);
}
