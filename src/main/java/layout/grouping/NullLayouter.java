package layout.grouping;

import app.layout.Layouter;
import app.layout.LayoutGraph;

/**
 * A Layouter that does nothing.
 */
class NullLayouter implements Layouter {
  
  /**
   * Creates a new instance of NullLayouter
   */
  NullLayouter() {
  }

  public boolean canLayout( LayoutGraph gi ) {
    // Accepts every graph and leaves it unchanged.
    return true;
  }
  
  public void doLayout( LayoutGraph gi ) {
  }
}
