/*
 * Compares two edges by the rank of their source nodes, which are read from
 * LayerSorter.getNodeRanks by node index and cast to int before comparison.
 */
package graph.support;

import app.graph.Edge;
import app.util.Comparisons;

import java.util.Comparator;

class TargetLayerComparator
      implements Comparator {
        private final LayerSorter this$0;

        TargetLayerComparator(LayerSorter sorter)
        {
          super();
          this$0 = sorter;
        }

      public int compare(final Object obj1, final Object obj2) {
                final Edge e1 = (Edge)obj1;
                final Edge e2 = (Edge)obj2;
                return Comparisons.compare((int)LayerSorter.getNodeRanks(this$0)[e1.source().index()], (int)LayerSorter.getNodeRanks(this$0)[e2.source().index()]);
            }
        }
