package app.layout;

import app.geom.Point;
import app.geom.Size;
import app.geom.OrientedBox;

/**
 * Concrete subclass of {@link LayoutBase}.
 */
public class LayoutCell extends LayoutBase {
  
  /**
   * Creates a new LayoutCell from a position and a size.
   */
  public LayoutCell(final Point pos, final Size offset, 
      final Object pathCate, final Layoutable bends) {
    // This class adds no state. Every constructor passes its arguments unchanged to the matching
    // LayoutBase constructor, and only the grouped variants pass a grouped flag.
    super(pos, offset, pathCate, bends);
  }
  
  /**
   * Creates a new LayoutCell from the given bounds.
   */
  public LayoutCell(final OrientedBox bounds, final Object pathCate, final Layoutable bends) {
    super(bounds, pathCate, bends);
  }
  
  /**
   * Creates a new LayoutCell from the given bounds.
   */
  public LayoutCell(final OrientedBox bounds, 
      final Object pathCate, final Layoutable bends, final boolean grouped) {
    super(bounds, pathCate, bends, grouped);
  }
  
  /**
   * Creates a new LayoutCell from a position and a size.
   */
  public LayoutCell(final Point pos, final Size offset, 
      final Object pathCate, final Layoutable bends, final boolean grouped) {
    super(pos, offset, pathCate, bends, grouped);
  }
}
