package app.view;

import javax.swing.event.ChangeListener;

/**
 * Simple state of an editor tool.
 */
public interface ToolState {
  /**
   * Test whether tool is enabled.
   * @return <code>true</code> if the tool is enabled, <code>false</code>
   *   otherwise.
   */
  public boolean isEnabled();

  /**
   * Test if the given event can be handled by this tool.
   * @param event the event to test
   * @return <code>true</code> if the event is accepted,
      * <code>false</code> otherwise.
   */
  public boolean accepts(Mouse2DEvent event);

  /**
   * Test if the tool is currently activated.
   * @return <code>true</code> if the tool is active, <code>false</code>
   *   otherwise.
   */
  public boolean isActive();

  /**
   * Activate the tool.
   */
  public void activate();

  /**
   * Dispatch an editor event for this tool.
   * @param event the event to be processed by the tool.
   */
  public void dispatch(Mouse2DEvent event);

  /**
   * Deactivate the tool.
   */
  public void deactivate();

  /**
   * Add an object that is notified whenever the tool's state changes.
   * @param listener the object to be notified
   */
  public void addChangeListener(ChangeListener listener);

  /**
   * Remove an object that is notified whenever the tool's state changes.
   * @param listener the object to be notified
   */
  public void removeChangeListener(ChangeListener listener);
}//interface ToolState
