/*
 * Immutable pair of a bend style and a side, read through static accessors. The package-level
 * constructor takes an AccessTag that it ignores and delegates to the private one.
 */
package app.layout;

class PortAssignment {
    private final BendStyle realizer;
    private final Direction side;
    
    private PortAssignment(BendStyle bendStyle, Direction direction) {
      super();
      this.realizer = bendStyle;
      this.side = direction;
    }

    PortAssignment(BendStyle bendStyle, Direction direction, AccessTag tag) {
      this(bendStyle, direction);
    }
    
    static BendStyle getRealizer(PortAssignment pa) {
      return pa.realizer;
    }
    
    static Direction getSide(PortAssignment pa) {
      return pa.side;
    }
  }
