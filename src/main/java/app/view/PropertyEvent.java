package app.view;

import java.beans.PropertyChangeEvent;

/**
 * Change event for properties.
 */
public class PropertyEvent extends PropertyChangeEvent {
  //associated value
  private Object value;

  /**
   * Creates a new property event.
   * @param source the source for this event
   * @param value the associated value
   * @param propertyName the property this event refers to
   * @param oldValue the old property value
   * @param newValue the new property value
   */
  public PropertyEvent(Graph source, Object value,
    String propertyName, Object oldValue, Object newValue)
  {
    // The model becomes the event source, and getSourceModel relies on this when it casts the
    // source back.
    super(source, propertyName, oldValue, newValue);
    // value is separate from oldValue and newValue and can be any object, including null.
    this.value = value;
  }//constructor

  /**
   * Access the source model of this event.
   * @return the event's source.
   */
  public Graph getSourceModel() {
    return (Graph) getSource();
  }//method getSourceModel

  /**
   * Access the associated value of this event.
   * @return the associated value
   */
  public Object getValue() {
    return value;
  }//method getValue

  /**
   * Access the property name for this event.
   * @return the name of the property this event refers to
   */
  public String getPropertyName() {
    // Delegates to PropertyChangeEvent unchanged.
    return super.getPropertyName();
  }//method getPropertyName
}//class PropertyEvent
