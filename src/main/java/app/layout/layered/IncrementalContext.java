/*
 * Describes the per-node data of the layered layout as an interface. It offers a kind code with
 * eighteen named byte constants from 0 to 17, plus layer, depth, port count, source and target
 * nodes, and user data. It also hands out indexed border profiles, where setRouteAt builds one
 * from a NodeLayout, along with grid and cell information. GridSupport.computeOffset reads the
 * grid offset through getGridInfo.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor2;
import app.layout.NodeLayout;
import app.geom.BorderProfile;

public interface IncrementalContext {
    byte TYPE_NONE = 0;

    byte TYPE_HORIZONTAL = 1;

    byte TYPE_VERTICAL = 2;

    byte TYPE_ROOT = 3;

    byte TYPE_LEAF = 4;

    byte TYPE_INNER = 5;

    byte TYPE_GROUP = 6;

    byte TYPE_PORT = 7;

    byte TYPE_BEND = 8;

    byte TYPE_LABEL = 9;

    byte TYPE_EDGE = 10;

    byte TYPE_CHAIN = 11;

    byte TYPE_SPLIT = 12;

    byte TYPE_MERGE = 13;

    byte TYPE_FLAG = 14;

    byte TYPE_MARK = 15;

    byte TYPE_SLOT = 16;

    byte TYPE_EXTRA = 17;

    Node getRoot();

    BorderProfile getRouteAt(int index);

    BorderProfile setRouteAt(int index, NodeLayout layout);

    NodeCursor2 getEdgeSet();

    int getPortCount();

    byte getKind();

    Object getUserData();

    Node getSourceNode();

    Edge getEdgeList();

    int getLayer();

    int getDepth();

    Node getTargetNode();

    Layers getNextNode();

    Crossing getLayerInfo();

    GridInfo getGridInfo();

    NodeRecord getCellInfo();
}
