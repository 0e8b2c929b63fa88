/*
 * Record for one tree node: its node, its first and last edges, parent and sibling links, an owner
 * set by the constructor, and a children point list, a set and a cache map, each created empty per
 * instance.
 */
package graph.support;

import app.graph.Edge;
import app.graph.PointList;
import app.graph.Node;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class SubtreeInfo {
    public Node node;
    public Edge first;
    public Edge last;
    public SubtreeInfo parent;
    public SubtreeInfo sibling;
    public PointList children = new PointList();
    public Set graph = new HashSet();
    public Object owner;
    public Map cache = new HashMap();

    public SubtreeInfo(Object owner) {
        this.owner = owner;
    }
}
