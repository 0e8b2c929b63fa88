package app.layout.layered;

/**
 * The layout context that owns node data items; an item keeps it as its parent.
 */
public interface ParentItem {
}
