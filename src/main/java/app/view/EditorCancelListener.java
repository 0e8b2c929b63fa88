package app.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EditorCancelListener implements PropertyChangeListener {
    private final InlineEditor tool;

    EditorCancelListener(final InlineEditor tool) {
        this.tool = tool;
    }

    /**
     * Editing is cancelled on every change; the listener is detached only when one is registered
     * and the old value is a Graph.
     */
    public void propertyChange(final PropertyChangeEvent ev) {
        if (InlineEditor.getListener(tool) != null && ev.getOldValue() instanceof Graph) {
            ((Graph) ev.getOldValue()).removeListener(InlineEditor.getListener(tool));
            // Cleared so a later change cannot remove it a second time.
            InlineEditor.setListener(tool, null);
        }

        this.tool.cancelEditing();
    }
}
