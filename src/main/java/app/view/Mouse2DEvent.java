/*
 * Mouse event with double-precision coordinates and an optional data object, for coordinates that
 * are not the component's pixel positions. It can be built field by field or copied from an AWT
 * MouseEvent. The copy takes the id, time, extended modifiers, button, click count and popup flag
 * but replaces the coordinates with the given x and y. All fields are final, so an event never
 * changes after creation.
 */
package app.view;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public class Mouse2DEvent extends EventObject {
    /**
     * Extra payload returned by getExtra; null when a constructor without data is used.
     */
    private final Object data;
    private final double x;
    private final double y;
    private final int id;
    private final long when;
    /**
     * When built from a MouseEvent this holds the extended modifier mask, because getModifiersEx
     * is what gets copied.
     */
    private final int modifiers;
    private final int button;
    private final int clickCount;
    private final boolean popupTrigger;

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public int getID() {
        return this.id;
    }

    public long getWhen() {
        return this.when;
    }

    public int getModifiers() {
        return this.modifiers;
    }

    public int getButton() {
        return this.button;
    }

    public int getClickCount() {
        return this.clickCount;
    }

    public boolean isPopupTrigger() {
        return this.popupTrigger;
    }

    public Object getExtra() {
        return this.data;
    }

    /**
     * Convenience form that carries no extra data.
     */
    public Mouse2DEvent(final Object source, final int id, final long when,
                        final int modifiers, final double x, final double y,
                        final int button, final int clickCount,
                        final boolean popupTrigger) {
        this(source, null, id, when, modifiers, x, y, button, clickCount, popupTrigger);
    }

    public Mouse2DEvent(final Object source, final Object data, final int id,
                        final long when, final int modifiers, final double x,
                        final double y, final int button,
                        final int clickCount, final boolean popupTrigger) {
        super(source);

        this.data = data;
        this.x = x;
        this.y = y;
        this.id = id;
        this.when = when;
        this.modifiers = modifiers;
        this.button = button;
        this.clickCount = clickCount;
        this.popupTrigger = popupTrigger;
    }

    public Mouse2DEvent(final Object source, final double x, final double y, final MouseEvent original) {
        this(source, null, x, y, original);
    }

    /**
     * The given x and y replace the MouseEvent's own coordinates, which are not kept; e.g. a click
     * at pixel 10,20 can be passed on as 2.5,5.0 in the caller's coordinate space.
     */
    public Mouse2DEvent(final Object source, final Object data, final double x, final double y, final MouseEvent original) {
        this(source, data, original.getID(), original.getWhen(),
                original.getModifiersEx(), x, y, original.getButton(),
                original.getClickCount(), original.isPopupTrigger());
    }

    /**
     * Maps the id to its constant name, and any id outside the seven constants prints as unknown;
     * the data object is left out of the text.
     */
    public String toString() {
        final String type;
        switch (this.id) {
            case MOUSE_CLICKED:
                type = "MOUSE_CLICKED";
                break;
            case MOUSE_PRESSED:
                type = "MOUSE_PRESSED";
                break;
            case MOUSE_RELEASED:
                type = "MOUSE_RELEASED";
                break;
            case MOUSE_MOVED:
                type = "MOUSE_MOVED";
                break;
            case MOUSE_ENTERED:
                type = "MOUSE_ENTERED";
                break;
            case MOUSE_EXITED:
                type = "MOUSE_EXITED";
                break;
            case MOUSE_DRAGGED:
                type = "MOUSE_DRAGGED";
                break;
            default:
                type = "unknown";
        }

        return "Mouse2DEvent[x=" + this.x + ", y=" + this.y + ", id="
                + type + ", when=" + this.when + ", modifiers="
                + this.modifiers + ", button=" + this.button
                + ", clickCount=" + this.clickCount + ", popupTrigger="
                + this.popupTrigger + "]";
    }

    /**
     * These ids equal the java.awt.event.MouseEvent ids, so an id copied from a MouseEvent matches
     * the toString cases; a wheel event (507) prints as unknown.
     */
    public static final int MOUSE_PRESSED = 501;

    public static final int MOUSE_DRAGGED = 506;

    public static final int MOUSE_RELEASED = 502;

    public static final int MOUSE_CLICKED = 500;

    public static final int MOUSE_ENTERED = 504;

    public static final int MOUSE_EXITED = 505;

    public static final int MOUSE_MOVED = 503;

}
