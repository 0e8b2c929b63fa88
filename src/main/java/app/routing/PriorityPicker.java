package app.routing;

import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.util.GraphFactory;
import app.util.queue.PendingQueue;

/**
 * Pending list that picks the element with the lowest priority value,
 * preferring the element with the larger area on ties.
 * Implementation of this class provides no synchronization.
 */
class PriorityPicker implements PendingQueue {
    private LayoutGraph graph;
    private NodeList sink;
    private NodeList pending;
    private NodeBoolMap priorities;
    private NodeBoolMap mapping;
    private NodeList order;

    /**
     * Creates a new instance with the given initial order.
     *
     * @param s the sink of the elements to take.
     */
    PriorityPicker(LayoutGraph graph, NodeList s, NodeBoolMap map, NodeList prior) {
        this.graph = graph;
        this.sink = s;
        this.mapping = map;
        pending = new NodeList();
        priorities = GraphFactory.createNodeMap();
        order = prior;
        // This sorts the caller's list in place.
        order.sort(new GroupHierarchy(s));
    }

    /**
     * Checks whether the pending list is empty.
     *
     * @return true if and only if the pending list is empty.
     */
    public boolean isEmpty() {
        return pending.isEmpty();
    }

    /**
     * Checks whether the given pending identifier is currently pending.
     *
     * @param obj the object to check for being pending.
     * @return true if and only if the object is currently pending.
     */
    public boolean isPending(Node obj) {
        // This is a linear scan of the pending list.
        return pending.contains(obj);
    }

    /**
     * Add the given object to the pending list with the given priority.
     *
     * @param obj
     * @param priority
     */
    public void push(Node obj, int priority) {
        // There is no duplicate check, so pushing the same node twice lists it twice.
        pending.add(obj);
        priorities.setInt(obj, priority);
    }

    /**
     * Returns the next pending object without removing it, or <code>null</code> if
     * the pending list is empty.
     *
     * @return the next pending object.
     */
    public Node pop() {
        if (isEmpty()) return null;
        // move nodes of degree 0 from the order to the sink
        for (NodeCursor it = order.cursor(); it.ok(); it.next()) {
            Node obj = it.node();
            if (obj.degree() == 0) {
                order.removeAt(it);
                sink.append(obj);
            }
        }
        // The lowest priority value wins, and ties go to the larger area. E.g. priorities 2 (area
        // 100), 2 (area 300) and 5 pick the area-300 node.
        int highestPriority = Integer.MAX_VALUE;
        Node highestObj = null;
        // Starting at 0 with a strict comparison means a node with priority Integer.MAX_VALUE and
        // zero area is never chosen. On equal areas the earlier pending node wins.
        double highestArea = 0;
        for (NodeCursor it = pending.cursor(); it.ok(); it.next()) {
            Node obj = it.node();
            Node b = (Node) mapping.get(obj);
            double area = graph.getWidth(obj) * graph.getHeight(obj);
            int objPrior = getPriority(obj);
            // A node is a candidate only if it has no mapped node or its mapped node has no edges.
            if (b == null || b.degree() == 0) {
                if ((highestPriority > objPrior)
                        || (highestPriority == objPrior && area > highestArea)) {
                    highestPriority = objPrior;
                    highestObj = obj;
                    highestArea = area;
                }
            }
        }
        // The list is not empty here, so no candidate means every pending node's mapped node still
        // has edges.
        if (highestObj == null) throw new RuntimeException("Found no valid element!");
        return highestObj;
    }

    /**
     * Removes and returns the next pending object. The object mapped to it
     * is appended to the sink.
     *
     * @return the next pending object.
     */
    public Node take() {
        Node result = pop();
        // pop leaves the node pending, so take is what removes it.
        pending.remove(result);
        Node mapped = (Node) mapping.get(result);
        sink.append(mapped);
        return result;
    }

    /**
     * Updates the priority for a pending object.
     *
     * @param obj      the object which priority is to be updated.
     * @param priority the new priority of obj.
     */
    public void updatePriority(Node obj, int priority) {
        // This does not check that obj is pending.
        priorities.setInt(obj, priority);
    }

    /**
     * Empties the pending list.
     */
    public void reset() {
        pending.clear();
        // A fresh map drops every old priority instead of leaving stale values.
        priorities = GraphFactory.createNodeMap();
    }

    public int getPriority(Node obj) {
        return priorities.getInt(obj);
    }

    /**
     * Removes all elements pending.
     *
     * @see PendingQueue#clear()
     */
    public void clear() {
        reset();
    }
}
