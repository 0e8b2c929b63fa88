package app.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.Timer;

/**
 * A zoom action that scales the view by a constant factor.
 */
class ZoomAction extends AbstractAction {
  final Timer zoomTimer;
  private final double factor;
  private final ViewNavigator navigator;

  /**
   * Creates a new action to zoom the view.
   * @param panel the panel to zoom
   * @param theFactor the zoom in factor (&gt;1) or zoom out factor (&lt;1)
   * @param icon the icon to display
   */
  public ZoomAction(ViewNavigator panel, double theFactor, Icon icon) {
    super();

    navigator = panel;
    factor = theFactor;
    if (icon != null) putValue(SMALL_ICON, icon);

    // A factor of zero or below is rejected because it would make the zoom zero or flip its sign.
    // Exactly 1 is accepted and is labelled Zoom Out.
    if (theFactor <= 0) {
      throw new IllegalArgumentException("Zoom factor must be greater than " +
        "0. Factors between 0 and 1 will cause a zoom out, a factor " +
        "greater than 1 will lead to a zoom in.."
      );
    }

    if (theFactor > 1) {
      putValue(SHORT_DESCRIPTION, "Zoom In");
    } else {
      putValue(SHORT_DESCRIPTION, "Zoom Out");
    }

    //create the timer
    zoomTimer = new Timer(60, this);
    // A Swing Timer repeats by default, so zooming continues every 60 ms after the 300 ms delay.
    zoomTimer.setInitialDelay(300);
  }

  /**
   * Invoked when a view zoom is scheduled.
   * @param p1 the event to be processed
   */
  public void actionPerformed(ActionEvent p1) {
    //calculate new zoom level
    double zoom = navigator.view.getZoom() * factor;
    double limit = navigator.getMaxZoom();

    // Max is applied first and min second, so min wins if the range is inverted. For example, 4 ×
    // 1.25 = 5 with a max of 4 becomes 4.
    if (zoom > limit) zoom = limit;
    limit = navigator.getMinZoom();
    if (zoom < limit) zoom = limit;

    //perform zoom
    navigator.view.setZoom(zoom);
    navigator.view.updateView();
  }
}//class ZoomAction
