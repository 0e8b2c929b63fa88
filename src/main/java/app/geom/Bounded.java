/*
 * Lets callers such as the pair scanner read an object's axis-parallel rectangle.
 */
package app.geom;

/**
 * An object that occupies an axis-parallel rectangle.
 */
public interface Bounded {
  Bounds getBounds();
}
