/*
 * Sorts every fixed OrderedNode after every unfixed one and treats two fixed nodes as equal. Two
 * unfixed nodes fall back to their compareTo. The constructor that takes a NodeOrder ignores it.
 */
package graph.support;

import app.layout.layered.core.OrderedNode;
import app.util.Ordering;

import java.util.Comparator;

class NodeOrderComparator2 implements Comparator, Ordering {

        private NodeOrderComparator2() {
        }

        public int compare(final Object obj1, final Object obj2) {
            final OrderedNode n1 = (OrderedNode)obj1;
            final OrderedNode n2 = (OrderedNode)obj2;
            if (n1.isFixed()) {
                return n2.isFixed() ? 0 : 1;
            }
            if (n2.isFixed()) {
                return -1;
            }

            return n1.compareTo(obj2);
        }

        NodeOrderComparator2(NodeOrder owner) {
                this();
        }
    }
