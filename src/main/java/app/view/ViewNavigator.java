/*
 * Builds a 3-by-3 grid of navigation buttons for a view, each wired to a zoom or scroll action
 * that is handed this navigator. The actions read the zoom limits and scroll step through the
 * package getters. Each button runs its action once per click and runs the action's timer while it
 * is held.
 */
package app.view;

import java.awt.GridLayout;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A panel of navigation buttons for a view: zoom in and out, and scroll up, down, left and right.
 * A click runs the button's action once; holding the button down repeats it with the action's timer.
 */
public class ViewNavigator extends JPanel {
  /**
   * Package-visible so that the zoom and scroll actions can reach the view through the navigator.
   */
  final GraphView view;
  private final double minZoom;
  private final double maxZoom;
  private final double scrollStep;
  private final boolean invertedScroll;

  /**
   * Creates the buttons for the view.
   * @param view the view to navigate
   * @param minZoom the smallest zoom the zoom buttons set
   * @param maxZoom the largest zoom the zoom buttons set
   * @param scrollStep how far a scroll step moves the center
   * @param invertedScroll whether the step is divided by the zoom, so that it is a distance on screen
   */
  public ViewNavigator(GraphView view, double minZoom, double maxZoom, double scrollStep, boolean invertedScroll) {
    super(new GridLayout(3, 3));
    this.view = view;
    this.minZoom = minZoom;
    this.maxZoom = maxZoom;
    this.scrollStep = scrollStep;
    this.invertedScroll = invertedScroll;
    // The two zoom factors are reciprocals, so one step in and one step out return to the same
    // zoom: 1.25 × 0.8 = 1.0.
    final ZoomAction zoomIn = new ZoomAction(this, 1.25, null);
    final ZoomAction zoomOut = new ZoomAction(this, 0.8, null);
    final ScrollAction up = new ScrollAction(this, (byte) 1, null);
    final ScrollAction left = new ScrollAction(this, (byte) 8, null);
    final ScrollAction right = new ScrollAction(this, (byte) 4, null);
    final ScrollAction down = new ScrollAction(this, (byte) 2, null);
    // GridLayout fills cells row by row, so the nine adds put + ^ - on top, < and > in the middle
    // row and v at the bottom. The empty panels fill the centre and the lower corners.
    add(createButton(zoomIn, zoomIn.zoomTimer, "+"));
    add(createButton(up, up.getTimer(), "^"));
    add(createButton(zoomOut, zoomOut.zoomTimer, "-"));
    add(createButton(left, left.getTimer(), "<"));
    add(new JPanel());
    add(createButton(right, right.getTimer(), ">"));
    add(new JPanel());
    add(createButton(down, down.getTimer(), "v"));
    add(new JPanel());
  }

  /** A button that runs the action on a click and runs the timer while it is held down. */
  private static JButton createButton(Action action, final Timer timer, String text) {
    final JButton button = new JButton(action);
    button.setText(text);
    final ButtonModel model = button.getModel();
    // Runs on every model change. The timer runs only while the button is both pressed and armed,
    // so dragging the pointer off the button stops it just as releasing does.
    model.addChangeListener(e -> {
      if (model.isPressed() && model.isArmed()) {
        // Keeps the repeated change events of one press from restarting the timer.
        if (!timer.isRunning()) {
          timer.start();
        }
      } else {
        timer.stop();
      }
    });
    return button;
  }

  /** Returns the largest zoom the zoom buttons set. */
  double getMaxZoom() {
    return maxZoom;
  }

  /** Returns the smallest zoom the zoom buttons set. */
  double getMinZoom() {
    return minZoom;
  }

  /** Returns how far a scroll step moves the view center. */
  double getScrollStep() {
    return scrollStep;
  }

  /** Tells whether the navigator's scroll step is divided by the zoom of its view. */
  static boolean isInvertedScroll(ViewNavigator navigator) {
    return navigator.invertedScroll;
  }
}
