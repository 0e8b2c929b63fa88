/*
 * Turns a first click into a world point and waits on a one-shot Swing timer; a second click of
 * the same gesture clears the point and stops the timer. When the timer fires, its listener, which
 * is built with this handler, reaches the point and the mode through the static accessors.
 */
package app.view;

import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import javax.swing.Timer;

/**
 * Hands a single click on a view to a mode once the double-click interval has passed, so that a
 * double click does not trigger it.
 */
public class DelayedClickHandler extends MouseAdapter {
  private final GraphView view;
  private final SelectionMode mode;
  private final Timer timer;
  private Point2D.Double pendingEvent;

  /** Listens to clicks on the view and hands them to the mode. */
  public DelayedClickHandler(GraphView view, SelectionMode mode) {
    this.view = view;
    this.mode = mode;
    final Object interval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
    // The interval is the desktop's multi-click interval in milliseconds, or 300 when the toolkit
    // gives no Integer.
    timer = new Timer(interval instanceof Integer ? ((Integer) interval).intValue() : 300, new ModeActionListener(this));
    // Without this line the timer would fire again after every interval.
    timer.setRepeats(false);
    view.addMouseListener(this);
  }

  /** A single click waits for the timer; a second click cancels it. */
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 1) {
      // The point is stored in world coordinates, so zooming or scrolling before the timer fires
      // does not move the click.
      pendingEvent = new Point2D.Double(view.toWorldX(e.getX()), view.toWorldY(e.getY()));
      // restart is used rather than start, so a new single click begins the wait again.
      timer.restart();
    } else {
      pendingEvent = null;
      timer.stop();
    }
  }

  /** Returns what the view shows at the world point. */
  HitInfo getHitInfo(double x, double y) {
    return new HitInfo(view, x, y);
  }

  /** Returns the world point of the click that waits, or null. */
  static Point2D.Double getPendingEvent(DelayedClickHandler h) {
    return h.pendingEvent;
  }

  /** Sets the world point of the click that waits; null when none waits. */
  static void setPendingEvent(DelayedClickHandler h, Point2D.Double event) {
    h.pendingEvent = event;
  }

  /** Returns the mode that clicks are handed to. */
  static SelectionMode getMode(DelayedClickHandler h) {
    return h.mode;
  }
}
