package graph.support;

public interface ConstraintFactory
{

    /**
     * Key under which the constraint collection is registered at the graph.
     */
    Object MEMENTO_KEY = initMementoKey();

    static Object initMementoKey()
    {
        return "y.layout.hierarchic.ConstraintLayerer.ConstraintFactory.LAYER_CONSTRAINTS_MEMENTO_DPKEY";
    }

    /**
     * Returns the constraint collection.
     */
    Object getConstraints();

    /**
     * Unregisters the constraint collection from the graph and discards it.
     */
    void dispose();

    /**
     * The remove methods take the same arguments as the matching add methods.
     */
    void addConstraint(Object constraintObject, Object nodeId);

    void addWeightedConstraint(Object constraintObject, Object nodeId, int weight);

    void addRangedConstraint(Object constraintObject, Object nodeId, int minula, int maxula);

    void removeConstraint(Object constraintObject, Object nodeId);

    void removeWeightedConstraint(Object constraintObject, Object nodeId, int weight);

    void removeRangedConstraint(Object constraintObject, Object nodeId, int minula, int maxula);

    void setConstraint(Object constraintObject, Object nodeId);

    void markFixed(Object nodeId);

    void unmarkFixed(Object nodeId);

    /**
     * Removes all constraints recorded for the given node.
     */
    void resetConstraints(Object nodeId);

}
