/*
 * Selection listener that passes the owning panel's own passwordField to that panel's
 * handlePasswordEntry each time the widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasswordFieldKeypadListener extends SelectionAdapter {
	/**
	 * Panel that supplies both the field and the handler on each selection.
	 */
	final SecuritySettingsPanel owner;
    PasswordFieldKeypadListener(SecuritySettingsPanel owner) {
		this.owner = owner;
	}
	public void widgetSelected(SelectionEvent e) {
    	// Passes the owner's passwordField, which SecondButtonListener does not.
    	owner.handlePasswordEntry(owner.passwordField);
    }
}
