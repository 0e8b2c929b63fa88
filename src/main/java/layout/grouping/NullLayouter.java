package layout.grouping;

import app.layout.LayoutData;
import app.layout.Layouter;

/**
 * A Layouter that does nothing.
 */
class NullLayouter implements Layouter {
  
  /**
   * Creates a new instance of NullLayouter
   */
  private NullLayouter() {
  }

  public boolean canLayout( LayoutData gi ) {
    // Accepts every graph and leaves it unchanged.
    return true;
  }
  
  public void doLayout( LayoutData gi ) {
  }
}
