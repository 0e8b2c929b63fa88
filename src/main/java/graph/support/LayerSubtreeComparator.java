/*
 * Orders nodes by their integer value in layerMap. Ties are broken by their value in
 * subTreeSizeMap, and both maps are fixed when the comparator is built.
 */
package graph.support;

import app.graph.NodeBoolMap;
import app.util.Comparisons;

import java.util.Comparator;

class LayerSubtreeComparator implements Comparator {

    private final NodeBoolMap val$layerMap;
    private final NodeBoolMap val$subTreeSizeMap;
    private final LayerAssigner this$0;

      LayerSubtreeComparator(LayerAssigner layerer, NodeBoolMap layerMap, NodeBoolMap subTreeSizeMap)
        {
          super();
          this$0 = layerer;
          val$layerMap = layerMap;
          val$subTreeSizeMap = subTreeSizeMap;
        }

        public int compare(final Object obj1, final Object obj2) {
            int c = Comparisons.compare(val$layerMap.getInt(obj1), val$layerMap.getInt(obj2));
            // Nodes equal on both the layer and the subtree size compare as 0.
            if (c == 0) {
                c = Comparisons.compare(val$subTreeSizeMap.getInt(obj1), val$subTreeSizeMap.getInt(obj2));
            }
            return c;
        }
    }
