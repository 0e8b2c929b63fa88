/*
 * Switches a mode on when its key is pressed on the view and keeps the state the subclasses and
 * the release watcher read. The press listener calls activate only while the mode is inactive.
 * activate registers a KeyReleaseWatcher on the view once and keeps it, so a second press does not
 * add another. deactivate only clears the flag; what a subclass shows is added and removed in its
 * overrides. The static accessors take the mode as an argument and expose its private state.
 */
package app.view;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A view mode that becomes active when its activation key is pressed on the view and ends when the
 * key is released, unless it is locked. Subclasses say what the mode shows while it is active.
 */
abstract class KeyTriggeredMode {
  /** The view this mode works on. */
  final GraphView GroupHierarchy;
  /**
   * Compared with KeyEvent.getKeyCode, so it is a key code, not a character.
   */
  private final int activationKey;
  private boolean locked;
  /**
   * Guards activate: while true, further presses, such as key repeats, do nothing.
   */
  private boolean active;
  /**
   * Non-null while a watcher is registered; setKeyWatcher(null) lets the next activate register a
   * new one.
   */
  private KeyReleaseWatcher keyWatcher;

  /** Creates the mode for the view; pressing the key (a KeyEvent key code) activates it. */
  KeyTriggeredMode(GraphView view, final int activationKey) {
    this.GroupHierarchy = view;
    this.activationKey = activationKey;
    view.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Holding a key sends repeated keyPressed events; the !active test makes only the first
        // one activate.
        if (!active && e.getKeyCode() == activationKey) {
          activate();
        }
      }
    });
  }

  /** Activates the mode and watches for the release of its key. */
  void activate() {
    active = true;
    // Without this test every activation would add one more listener to the view.
    if (keyWatcher == null) {
      keyWatcher = new KeyReleaseWatcher(this);
      GroupHierarchy.addKeyListener(keyWatcher);
    }
  }

  /** Ends the mode. */
  void deactivate() {
    active = false;
  }

  /** Locks the mode, so that it stays active when its key is released, or unlocks it. */
  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  /** Tells whether the mode stays active when its key is released. */
  static boolean isLocked(KeyTriggeredMode m) {
    return m.locked;
  }

  /** Tells whether the mode is active. */
  static boolean isActive(KeyTriggeredMode m) {
    return m.active;
  }

  /** Returns the key code that activates the mode. */
  static int getActivationKey(KeyTriggeredMode m) {
    return m.activationKey;
  }

  /** Sets the watcher that ends the mode on the key's release; null when none watches. */
  static void setKeyWatcher(KeyTriggeredMode m, KeyReleaseWatcher watcher) {
    m.keyWatcher = watcher;
  }
}
