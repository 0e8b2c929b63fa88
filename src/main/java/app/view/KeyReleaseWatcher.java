/*
 * Ends a key-triggered mode when its activation key is released. Once the owner is inactive, the
 * watcher removes itself from the owner's GroupHierarchy and clears the owner's reference to it.
 */
package app.view;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyReleaseWatcher implements KeyListener
{
	private final KeyTriggeredMode owner;
	
	KeyReleaseWatcher(final KeyTriggeredMode owner) {
		this.owner = owner;
	}
	
	public void keyTyped(final KeyEvent keyEvent) {
	}
	
	public void keyPressed(final KeyEvent keyEvent) {
	}
	
	public void keyReleased(final KeyEvent keyEvent) {
		// The release is ignored while the owner is locked, or when it is for any key other than
		// the activation key.
		if (!KeyTriggeredMode.isLocked(this.owner) && KeyTriggeredMode.isActive(this.owner) && keyEvent.getKeyCode() == KeyTriggeredMode.getActivationKey(this.owner)) {
			this.owner.deactivate();
		}
		if (!KeyTriggeredMode.isActive(this.owner)) {
			this.owner.GroupHierarchy.removeKeyListener(this);
			KeyTriggeredMode.setKeyWatcher(this.owner, null);
		}
	}
}
