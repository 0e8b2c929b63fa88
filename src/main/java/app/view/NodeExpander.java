package app.view;

import O.graph.Node;
import O.graph.NodeCursor;

/**
 * While nothing is pending, walks the nodes reached from <code>node</code>
 * and adds conditions for each of them.<br>
 * Holds when the walk has finished and the last node did not stay expanded.
 */
final class NodeExpander implements Condition {


    private final Node node;
    private final NodeCursor walker;
    private final ExpansionRun owner;


    NodeExpander(ExpansionRun owner, Node n) {
        this.owner = owner;
        node = n;
        walker = owner.graph.cursorFrom(n);
        walker.reset();
    }


    public boolean test() {
        boolean expanded = false;

        // The walk stops as soon as something is pending. Because the cursor keeps its position,
        // the next test resumes from there.
        while (walker.hasCurrent() && owner.pending.isEmpty()) {
            Node next = walker.current();
            expanded = true;
            NodeCondition allNeighbours = new NodeCondition(owner, next);
            owner.conditions.add(allNeighbours);
            EdgeCondition target = new EdgeCondition(owner, node, next);
            // The index target will occupy, so it alone can be removed if it already holds.
            int index = owner.conditions.size();
            owner.conditions.add(target);
            if (target.test()) {
                owner.conditions.remove(index);
                if (owner.pending.isEmpty() &&
                        allNeighbours.test()) {
                    // This assumes allNeighbours is the last entry again once target has been
                    // removed.
                    owner.conditions.remove(owner.conditions.size() - 1);
                    expanded = false;

                }
            }

            walker.advance();
        }

        // This holds only when the walk is finished and the last node visited did not stay
        // expanded. A walk with no nodes holds at once.
        return !(walker.hasCurrent() || expanded);
    }

}
