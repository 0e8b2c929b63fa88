/*
 * Records ordering constraints between arbitrary id objects as a directed graph. Each distinct id
 * gets one node on first use, each ordering call adds an edge between two id nodes, and each
 * placement call sets a boolean on one id's node. The constructor registers the id map and the
 * placement map on the constraint graph, and registers the graph on the owner when one is given.
 * After clearConstraints nulls the graph, every ordering and placement method throws
 * IllegalStateException through checkNotDisposed.
 */
package app.layout.layered;

import java.util.HashMap;
import app.graph.DataHolder;
import app.graph.Node;
import app.graph.NodeBoolMap;

class OrderBuilder extends ConstraintFactory implements SequenceConstraintsMemento{
	private DataHolder owner;
	private DataHolder constraintGraph;
	/**
	 * Maps each id, by equals and hashCode, to its single node in the constraint graph. No shown
	 * method removes entries, so a repeated id always reuses its node.
	 */
	private final HashMap idToNode;
	/**
	 * Holds the per-node placement flag: true after addNode or containsNode, false after
	 * removeNode or removeAllFor. The last call wins.
	 */
	private final NodeBoolMap placementMap;

    OrderBuilder(DataHolder factory){
        owner = factory;
        constraintGraph = new DataHolder();
        idToNode = new HashMap();
        placementMap = constraintGraph.createNodeMap();
        // The id map, and below the graph itself, are registered through IntegerUtil.wrap, while
        // the placement map is registered directly.
        constraintGraph.addDataProvider(ID_MAP_KEY, app.util.IntegerUtil.wrap(idToNode));
        constraintGraph.addDataProvider(PLACEMENT_KEY, placementMap);
        // With a null owner there is no memento registration, and clearConstraints then skips the
        // matching removal.
        if(owner != null) owner.addDataProvider(SequenceConstraintsMemento.MEMENTO_KEY, app.util.IntegerUtil.wrap(constraintGraph));
    }

    @Override
    public Object getMemento() {
        // Returns the graph reference as it currently stands, which is null once clearConstraints
        // has run.
        return constraintGraph;
    }

    @Override
    public void clearConstraints() {
        // The owner reference is nulled after its provider is removed, so a later pass finds owner
        // null and skips this branch.
        if(owner != null) {
            owner.removeDataProvider(MEMENTO_KEY);
            owner = null;
        }
        constraintGraph.removeDataProvider(PLACEMENT_KEY);
        constraintGraph.removeDataProvider(ID_MAP_KEY);
        // The placement map is disposed on the graph that created it, before that graph reference
        // is dropped.
        constraintGraph.disposeNodeMap(placementMap);
        // Nulling the graph is the state that checkNotDisposed tests for.
        constraintGraph = null;
    }

    private void checkNotDisposed(){
        if(constraintGraph == null) throw new IllegalStateException("method called after disposal of factory");
    }
    @Override
    public void addPair(Object beforeId, Object afterId) {
        checkNotDisposed();
        if(beforeId == null) throw new IllegalArgumentException("reference == null");
        if(afterId == null) throw new IllegalArgumentException("before == null");
        // The edge runs from afterId's node to beforeId's node. For example, addPair(a, b) adds an
        // edge from b's node to a's node, creating either node if its id is new.
        constraintGraph.createEdge(this.getOrCreateHandle(afterId), this.getOrCreateHandle(beforeId));
    }

    @Override
    public void removeConstraint(Object beforeId, Object afterId) {

       checkNotDisposed();
       if(beforeId == null) throw new IllegalArgumentException("reference == null");
       if(afterId == null) throw new IllegalArgumentException("after == null");
       // This edge runs from beforeId's node to afterId's node, which is the reverse direction of
       // addPair.
       constraintGraph.createEdge(this.getOrCreateHandle(beforeId), this.getOrCreateHandle(afterId));

    }

    @Override
    public void addNode(Object objectId) {
        checkNotDisposed();
        if(objectId == null) throw new IllegalArgumentException("null");
        // Creates the id's node first when the id is new, then flags it as placed.
        this.setPlacement(this.getOrCreateHandle(objectId), true);
    }

    @Override
    public void removeNode(Object objectId) {
        checkNotDisposed();
        if(objectId == null) throw new IllegalArgumentException("null");
        this.setPlacement(this.getOrCreateHandle(objectId), false);
    }

    @Override
    public void addOrder(Object referenceId, Object beforeId) {
        checkNotDisposed();
        if(referenceId== null) throw new IllegalArgumentException("referenceId == null");
        if(beforeId== null) throw new IllegalArgumentException("beforeId == null");
        // The edge runs from beforeId's node to referenceId's node, so addOrder(r, b) adds the
        // same edge as addPair(r, b).
        constraintGraph.createEdge(this.getOrCreateHandle(beforeId), this.getOrCreateHandle(referenceId));
    }

    @Override
    public void removeOrder(Object referenceId, Object afterId) {
        checkNotDisposed();
        if(referenceId== null) throw new IllegalArgumentException("referenceId == null");
        if(afterId== null) throw new IllegalArgumentException("afterId == null");
        // The edge runs from referenceId's node to afterId's node, matching what
        // removeConstraint(r, a) adds.
        constraintGraph.createEdge(this.getOrCreateHandle(referenceId), this.getOrCreateHandle(afterId));
    }

    @Override
    public void containsNode(Object nodeId) {
        checkNotDisposed();
        if(nodeId== null) throw new IllegalArgumentException("null");
        // Has the same effect as addNode: the node is created if needed and flagged as placed.
        this.setPlacement(this.getOrCreateHandle(nodeId), true);
    }

    @Override
    public void removeAllFor(Object objectId) {
        checkNotDisposed();
        if(objectId== null) throw new IllegalArgumentException("null");
        // Has the same effect as removeNode: the node is created if needed and its flag is set to
        // false.
        this.setPlacement(this.getOrCreateHandle(objectId), false);
    }
    private Node getOrCreateHandle(Object objectId) {
        // Ids are used as HashMap keys, so their equals and hashCode must stay stable while they
        // are stored.
        Node node = (Node) idToNode.get(objectId);

        if(null == node)
        {
            // Nodes created through ordering calls are never written by setPlacement, so they keep
            // whatever default placementMap reports.
            node = constraintGraph.createNode();
            idToNode.put(objectId, node);
        }
        return node;
    }

    private void setPlacement(Node node, boolean contained) {
        placementMap.setBool(node, contained);
    }
}
