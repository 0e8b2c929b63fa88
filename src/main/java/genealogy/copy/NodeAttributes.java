package genealogy.copy;

import app.graph.Node;

/**
 * Attribute data of a node.
 */
public interface NodeAttributes {

	/** Node type: leaf. */
	final static byte NODE_TYPE_LEAF = 0;
	/** Node type: root. */
	final static byte NODE_TYPE_ROOT = 1;
	/** Node type: spouse. */	
	final static byte NODE_TYPE_SPOUSE = 2;
	/** Node type: child. */	
	final static byte NODE_TYPE_CHILD = 3;
	/** Node type: group. */	
	final static byte NODE_TYPE_GROUP = 4;

	/**
	 * @return the node's parent.
	 */
	Node getParentNode();

	/**
	 * @return the node's degree.
	 */
	int getDegree();

	/**
	 * @return the node's type.
	 */
	byte getType();

	/**
	 * @return the node's data.
	 */
	Object getData();
	
	/**
	 * Gets the corresponding node.
	 */
	Node getNode();

}
