/*
 * Records layer-constraint calls as a log per node. Each add, remove, set, fix or unfix call
 * appends a NodeSlot to the PointList stored under the node id in constraintMap; the slot carries
 * a kind code, the constraint object and a weight or range. Removal calls add entries rather than
 * deleting earlier ones, so the list keeps the order of the calls. The constructor registers the
 * wrapped map at the graph under MEMENTO_KEY, and dispose unregisters it.
 */
package graph.support;

import app.graph.DataHolder;
import app.graph.CostMap;
import app.graph.PointList;
import app.util.GraphFactory;
import app.util.IntegerUtil;

/**
 * Collects layer constraints per node. Every call appends an entry to the
 * list of the given node; the map of these lists is registered at the graph
 * under {@link ConstraintFactory#MEMENTO_KEY}.
 */
class DefaultConstraintFactory implements ConstraintFactory
{

    private DataHolder graph;
    private CostMap constraintMap;


    public DefaultConstraintFactory(DataHolder layoutData)
    {
        this.graph = layoutData;
        this.constraintMap = GraphFactory.createEdgeMap();
        // With a null graph the map is built but never registered, and dispose then only drops the
        // map.
        if (layoutData != null)
        {
            layoutData.addDataProvider(MEMENTO_KEY, IntegerUtil.wrap(constraintMap));
        }
    }

    public Object getConstraints()
    {
        return constraintMap;
    }

    public void dispose()
    {
        if (graph != null)
        {
            graph.removeDataProvider(MEMENTO_KEY);
            graph = null;
        }
        // Any later call that records or resets dereferences this null map, so all such calls must
        // come before dispose.
        constraintMap = null;
    }

    public void addConstraint(Object constraintObject, Object nodeId)
    {
        // Plain add and remove use weight 1, while set, markFixed and unmarkFixed use 0.
        appendEntry(nodeId, new NodeSlot((byte) 1, constraintObject, 1));
    }

    public void addWeightedConstraint(Object constraintObject, Object nodeId, int weight)
    {
        appendEntry(nodeId, new NodeSlot((byte) 1, constraintObject, weight));
    }

    public void addRangedConstraint(Object constraintObject, Object nodeId, int minula, int maxula)
    {
        appendEntry(nodeId, new NodeSlot((byte) 1, constraintObject, minula, maxula));
    }

    public void removeConstraint(Object constraintObject, Object nodeId)
    {
        appendEntry(nodeId, new NodeSlot((byte) -1, constraintObject, 1));
    }

    public void removeWeightedConstraint(Object constraintObject, Object nodeId, int weight)
    {
        appendEntry(nodeId, new NodeSlot((byte) -1, constraintObject, weight));
    }

    public void removeRangedConstraint(Object constraintObject, Object nodeId, int minula, int maxula)
    {
        appendEntry(nodeId, new NodeSlot((byte) -1, constraintObject, minula, maxula));
    }

    public void setConstraint(Object constraintObject, Object nodeId)
    {
        appendEntry(nodeId, new NodeSlot((byte) 0, constraintObject, 0));
    }

    public void markFixed(Object nodeId)
    {
        appendEntry(nodeId, new NodeSlot((byte) 2, null, 0));
    }

    public void unmarkFixed(Object nodeId)
    {
        appendEntry(nodeId, new NodeSlot((byte) -2, null, 0));
    }

    public void resetConstraints(Object nodeId)
    {
        // Storing null drops the node's whole list; the next append for this node starts a new
        // one.
        constraintMap.set(nodeId, null);
    }

    private void appendEntry(Object nodeId, NodeSlot slot)
    {
        PointList nodeList = (PointList) constraintMap.get(nodeId);
        if (nodeList == null)
        {
            nodeList = new PointList();
            constraintMap.set(nodeId, nodeList);
        }
        nodeList.add(slot);
    }

}
