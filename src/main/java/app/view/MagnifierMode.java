/*
 * Shows a MagnifierView on top of the view while the activation key is down. A mouse-motion
 * listener moves the magnifier's center to the mouse's world point on every move, active or not,
 * so the magnifier appears at the mouse when the key is pressed. activate and deactivate extend
 * the base mode by adding and removing the magnifier as a drawable of the view.
 */
package app.view;

import app.geom.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * A view mode that shows a magnifying glass under the mouse while its key is held down.
 */
public class MagnifierMode extends KeyTriggeredMode {
  private final MagnifierView magnifier;

  /** Creates the mode for the view; pressing the key (a KeyEvent key code) shows the magnifier. */
  public MagnifierMode(final GraphView view, int activationKey) {
    super(view, activationKey);
    // The magnifier gets a GraphView of its own instead of the view it magnifies.
    magnifier = new MagnifierView(this, new GraphView());
    view.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        magnifier.setCenter(new Point(view.toWorldX(e.getX()), view.toWorldY(e.getY())));
        // Repaints only while the magnifier is shown; an inactive mode just tracks the center.
        if (isActive(MagnifierMode.this)) {
          view.updateView();
        }
      }
    });
  }

  /** Shows the magnifier on the view. */
  void activate() {
    super.activate();
    // The base mode sets the active flag before the magnifier is added to the view.
    GroupHierarchy.addDrawable(magnifier);
  }

  /** Removes the magnifier from the view. */
  void deactivate() {
    super.deactivate();
    GroupHierarchy.removeDrawable(magnifier);
  }

  /** Returns the graph of the view. */
  Graph getGraph() {
    return GroupHierarchy.getModel();
  }

  /** Returns the magnifier of the mode. */
  static MagnifierView getMagnifier(MagnifierMode m) {
    return m.magnifier;
  }
}
