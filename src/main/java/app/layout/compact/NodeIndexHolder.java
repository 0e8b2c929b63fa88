/*
 * Groups a Node array with an int array in package-visible fields.
 */
package app.layout.compact;

import app.graph.Node;

final class NodeIndexHolder {
	Node[] nodes;
	int[] indices;
}
