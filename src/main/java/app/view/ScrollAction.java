package app.view;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.Timer;

/**
 * A simple scroll action, causing autoscrolling.
 */
class ScrollAction extends AbstractAction {
  /**
   * While running, the timer fires every 30 ms after a 300 ms initial delay, and each tick scrolls
   * one step.
   */
  final Timer scrollTimer;
  //1 = up, 4 = right, 8 = left, any other value = down
  private final byte direction;
  private final ViewNavigator navigator;

  /**
   * Creates a new action to scroll the view.
   * @param panel the panel to scroll
   * @param theDirection 1 (up), 4 (right), 8 (left) or any other value (down)
   * @param icon the icon to display
   */
  public ScrollAction(ViewNavigator panel, byte theDirection, Icon icon) {
    super();
    navigator = panel;
    direction = theDirection;
    if (icon != null) putValue(SMALL_ICON, icon);

    // Any code other than 1, 4 or 8 is treated as down, the same default that actionPerformed
    // uses.
    switch (theDirection) {
      case 1: putValue(SHORT_DESCRIPTION, "Navigate Up");
          break;
      default: putValue(SHORT_DESCRIPTION, "Navigate Down");
          break;
      case 8: putValue(SHORT_DESCRIPTION, "Navigate Left");
          break;
      case 4: putValue(SHORT_DESCRIPTION, "Navigate Right");
          break;
    }

    //create the timer
    scrollTimer = new Timer(30, this);
    // The timer repeats, so scrolling goes on until the timer is stopped.
    scrollTimer.setRepeats(true);
    scrollTimer.setInitialDelay(300);
  }

  /**
   * Invoked when a view scroll is scheduled.
   * @param p1 the event to be processed
   */
  public void actionPerformed(ActionEvent p1) {
    //get current center and scroll step
    Point2D center = navigator.view.getCenter();
    double delta = navigator.getScrollStep();
    double dx = 0, dy = 0;

    //calculate desired offset
    switch (direction) {
      case 1: dy = -delta; break;
      default: dy = delta; break;
      case 4: dx = delta; break;
      case 8: dx = -delta; break;
    }

    //scale the offset by the zoom level if requested
    if (ViewNavigator.isInvertedScroll(navigator)) {
      // For example, at zoom 2 a step of 20 moves the center by 10.
      dx /= navigator.view.getZoom();
      dy /= navigator.view.getZoom();
    }

    //calculate new view center
    navigator.view.setCenter(center.getX() + dx, center.getY() + dy);
    navigator.view.updateView();
  }

  /**
   * Access the scroll direction associated with this action.
   * @return the direction code
   */
  public byte getDirection() {
    return direction;
  }

  /**
   * Access the timer that triggers this action. The timer is responsible
   * for continuous auto-scrolling via this action.
   * @return the associated auto-scroll timer
   */
  public Timer getTimer() {
    return scrollTimer;
   }
}//class ScrollAction
