/*
 * Every loop gets the same value, read from the hinter on each call through
 * GlyphHinter.getMinStemOf.
 */
package app.layout.layered;

import app.util.Mapping;

/**
 * Gives each self-loop how far it runs beyond the loops it encloses (an innermost loop: beyond its
 * node): the hinter's shortest stem.
 */
final class StemLengthProvider extends Mapping {
  private final GlyphHinter outer;

  StemLengthProvider(GlyphHinter outer, LayoutData data) {
    this.outer = outer;
  }

  public double getDouble(Object loop) {
    return GlyphHinter.getMinStemOf(outer);
  }
}
