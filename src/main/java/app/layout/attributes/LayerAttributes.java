package app.layout.attributes;

/**
 * Attributes that a layer of a layered graph may carry.
 */
public interface LayerAttributes {
}
