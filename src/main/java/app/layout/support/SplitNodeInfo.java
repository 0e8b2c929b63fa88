package app.layout.support;

/**
 * Marks a node that belongs to the split layers of its graph (see {@link SplitInfo}); the bands
 * that hold it say where.
 */
public class SplitNodeInfo {
}
