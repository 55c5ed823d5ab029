/*
 * Selection listener that, on selection, passes the owning SecuritySettingsPanel's confirmField to
 * its handlePasswordEntry.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondButtonListener extends SelectionAdapter {
	final SecuritySettingsPanel owner;
    SecondButtonListener(SecuritySettingsPanel owner) {
		this.owner = owner;
	}
    public void widgetSelected(SelectionEvent e) {
    	// Passes confirmField, where PasswordFieldKeypadListener passes passwordField.
    	owner.handlePasswordEntry(owner.confirmField);
    }
}
