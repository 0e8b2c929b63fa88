/*
 * Orders edges around a fixed node by path data on their opposite nodes, taken from pathMap. Edges
 * without a PathNode sort last. Edges whose PathNode level is below the index sort before those at
 * or above it. Otherwise the position arrays, built by walking each PathNode's parent chain and
 * cached per edge in this instance, are compared element by element.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.Node;
import app.util.Comparisons;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

final class PathLengthComparator implements Comparator {
    private final Map cache;
    private final Node node;
    private final Map pathMap;
    private final int index;
    private final PathAnalyzer analyzer;

    PathLengthComparator(PathAnalyzer analyzer, Node node, int index, Map pathMap) {
        this.analyzer = analyzer;
        this.cache = new HashMap();
        this.pathMap = pathMap;
        this.index = index;
        this.node = node;
    }

    public int compare(Object first, Object second) {
        boolean earlyExit = LayoutConstants.EARLY_EXIT;
        Edge edge1 = (Edge) first;
        Edge edge2 = (Edge) second;
        Node object1 = edge1.opposite(this.node);
        Node object2 = edge2.opposite(this.node);
        PathNode treelayouter = (PathNode) this.pathMap.get(object1);
        PathNode treelayouter1 = (PathNode) this.pathMap.get(object2);
        // Two edges that both lack a PathNode compare as equal.
        if (treelayouter == null) {
            return treelayouter1 == null ? 0 : 1;
        } else if (treelayouter1 == null) {
            return -1;
        } else {
            boolean belowIndex = treelayouter.level < this.index;
            if ((treelayouter1.level < this.index) ^ belowIndex) {
                return belowIndex ? -1 : 1;
            } else {
                int[] path1 = (int[]) this.cache.get(edge1);
                if (path1 == null) {
                    this.cache.put(edge1, path1 = this.buildPathIndices(edge1));
                }

                int[] path2 = (int[]) this.cache.get(edge2);
                if (path2 == null) {
                    this.cache.put(edge2, path2 = this.buildPathIndices(edge2));
                }

                // The loop advances past the common prefix of equal entries and leaves position at
                // the first difference or at the end of the shorter array.
                int position = 0;
                int current;
                int limit;
                while (true) {
                    if (position < path1.length) {
                        current = position;
                        limit = path2.length;
                        if (earlyExit) {
                            break;
                        }

                        if (current < limit && path1[position] == path2[position]) {
                            ++position;
                            if (!earlyExit) {
                                continue;
                            }
                        }
                    }

                    current = position;
                    limit = path1.length;
                    break;
                }

                // At a difference the larger entry sorts first: [2, 5] comes before [2, 3]. An
                // array that is a prefix of the other sorts first, and equal arrays give 0.
                if (current < limit) {
                    if (position < path2.length) {
                        return Comparisons.compare(path2[position], path1[position]);
                    } else {
                        return 1;
                    }
                } else if (position < path2.length) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * The array length is the layer distance between the fixed node and the opposite node, so
     * layers 2 and 5 give 3 slots. Slots are filled from the end with each PathNode's position
     * while moving up to the root; slots the chain does not reach stay 0. The chain below the root
     * must not be longer than the array.
     */
    private final int[] buildPathIndices(Edge edge) {
        boolean earlyExit = LayoutConstants.EARLY_EXIT;
        Node pathNode = edge.opposite(this.node);
        int indicesOfEdge = Math.abs(PathAnalyzer.getLayoutData(this.analyzer).getNodeData(this.node).getLayer() - PathAnalyzer.getLayoutData(this.analyzer).getNodeData(pathNode).getLayer());
        int[] pathIndices = new int[indicesOfEdge];
        int slot = pathIndices.length - 1;

        for (PathNode edgeNode = (PathNode) this.pathMap.get(edge.opposite(this.node)); edgeNode.parent != null; --slot) {
            if (earlyExit) {
                return pathIndices;
            }
            pathIndices[slot] = edgeNode.position;
            edgeNode = edgeNode.parent;
            if (earlyExit) {
                break;
            }
        }

        return pathIndices;
    }
}
