/*
 * Carries the two room settings that stages read through the layout context. The layouter owns the
 * instance, so a change here is seen by the next stage that reads it.
 */
package app.layout.force;

/**
 * Room settings of a staged layout run, which its stages read through
 * {@link LayoutContext#getFlags()}: the spacing, in node radii, that nodes keep from a border
 * that a stage holds them in, and the padding, in units, that nodes keep from each other beyond
 * the distance that a force asks for. Both are 0 until set.
 */
public class Flags {
  private double spacing;
  private double padding;

  public double getSpacing() {
    return spacing;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  public double getPadding() {
    return padding;
  }

  public void setPadding(double padding) {
    this.padding = padding;
  }
}
