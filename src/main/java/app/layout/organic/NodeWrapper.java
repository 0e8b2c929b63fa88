package app.layout.organic;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.Node;

/**
 * Wrapper class that stores a node together with its bounding box
 * relative to a parent node.
 */
class NodeWrapper
{
    private Node node;
    private Bounds bounds;
    private Node parent;
    private final OrganicLayouter owner;

    /**
     * Creates a <code>NodeWrapper</code>.
     */
    public NodeWrapper(OrganicLayouter owner, Node node, Node parent, Bounds bounds)
    {
        // Bounds are kept relative to the parent's location at construction, so getBounds follows
        // later moves of the parent. Parent at (100, 50) and box x 120 give relative x 20; after
        // the parent moves to (200, 50), getBounds reports x 220.
        this.owner = owner;
        this.node = node;
        this.parent = parent;
        Point parentPos = OrganicLayouter.graphOf(owner).getLocation(parent);
        this.bounds = new Bounds(bounds.getX() - parentPos.getX(),
            bounds.getY() - parentPos.getY(),
            bounds.getWidth(),
            bounds.getHeight());
    }

    /**
     * Returns the parent node.
     */
    public Node getParent()
    {
        return parent;
    }

    /**
     * Returns the node's bounds relative to the parent node.
     */
    public Bounds getRelativeBounds()
    {
        return bounds;
    }

    /**
     * Returns the node's absolute bounding box in the graph.
     */
    public Bounds getBounds()
    {
        // The parent's current location is read on every call, and a new Bounds is returned.
        Point parentPos = OrganicLayouter.graphOf(owner).getLocation(parent);
        return new Bounds(parentPos.getX() + bounds.getX(),
            parentPos.getY() + bounds.getY(),
            bounds.getWidth(),
            bounds.getHeight());
    }

    /**
     * Returns the wrapped node.
     */
    public Node getChildNode()
    {
        return node;
    }
}
