/*
 * Orders edges by their target nodes only, handing the two targets and the held BalanceLayout to
 * BalanceLayout.compareNodes.
 */
package graph.support;

import app.graph.Edge;
import app.graph.Node;

import java.util.Comparator;

class EdgeEndpointComparator implements Comparator
{
    private final BalanceLayout balance;

    EdgeEndpointComparator(BalanceLayout balance)
    {
        this.balance = balance;
    }

    public int compare(Object o, Object o2)
    {
        Edge a = (Edge) o;
        Edge b = (Edge) o2;
        Node i = a.target();
        Node j = b.target();
            return BalanceLayout.compareNodes(balance, i, j);
    }
}
