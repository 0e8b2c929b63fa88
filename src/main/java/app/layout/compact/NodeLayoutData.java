/*
 * Plain record of two int arrays, a Node array and an index.
 */
package app.layout.compact;

import app.graph.Node;

final class NodeLayoutData {
	int[] ranks;
	int[] positions;
	Node[] nodes;
	int index;
}
