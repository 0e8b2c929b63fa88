/*
 * Declares operations for recording and removing sequence constraints: pairs, orders, single nodes
 * and everything attached to a node. MEMENTO_KEY holds the string returned by the static
 * mementoKey method, and getMemento returns the recorded state as a plain Object.
 */
package app.layout.layered;

public interface SequenceConstraintsMemento {
    Object MEMENTO_KEY = mementoKey();

    static Object mementoKey() {
        return "y.layout.hierarchic.incremental.SequenceConstraintFactory.SEQUENCE_CONSTRAINTS_MEMENTO_DPKEY";
    }

    Object getMemento();

    void clearConstraints();

    void addPair(Object first, Object second);

    void removeConstraint(Object first, Object second);

    void addNode(Object node);

    void removeNode(Object node);

    void addOrder(Object first, Object second);

    void removeOrder(Object first, Object second);

    void containsNode(Object node);

    void removeAllFor(Object node);
}
