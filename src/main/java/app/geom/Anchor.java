package app.geom;

/**
 * What a bracket is anchored to; see {@code app.view.AbstractBracket}. No member is read.
 */
public interface Anchor {
}
