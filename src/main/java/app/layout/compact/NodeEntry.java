package app.layout.compact;

import app.graph.Node;
import app.util.SeededRandom;

/**
 * Represents self-consistent node arrays.
 */
class NodeEntry {

    /**
     * The owner.
     */
    private final RandomizedLayout owner;

    /**
     * Node instance.
     */
    private Node node;

    /**
     * Node index.
     */
    private int index;

    /**
     * SeededRandom.
     */
    private SeededRandom random;

    /**
     * Creates a new instance.
     * @param owner The owner.
     * @param node Host node.
     * @param index Host node index.
     */
    NodeEntry(RandomizedLayout owner, Node node, int index) {
        this.owner = owner;
        this.node = node;
        this.index = index;
        // Each entry is seeded by one nextInt() from the owner's generator at construction, so the
        // seeds follow the order in which entries are created.
        this.random = new SeededRandom(RandomizedLayout.getRandom(owner).nextInt());
    }

    /**
     * Returns a randomizer associated with this node.
     * @return The randomizer.
     */
    public SeededRandom getRandom() {
        return random;
    }

    /**
     * Returns the node.
     * @return The node.
     */
    public Node getNode() {
        return node;
    }

    /**
     * Returns the node index.
     * @return The index.
     */
    public int getIndex() {
        return index;
    }
}
