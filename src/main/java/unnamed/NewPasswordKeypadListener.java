/*
 * Forwards a button selection to the panel's openKeypad, aimed at the panel's newPasswordText
 * field.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the keypad for the new-password field.
 */
class NewPasswordKeypadListener extends SelectionAdapter 
{
	final ChangePasswordPanel owner;
	
	NewPasswordKeypadListener(final ChangePasswordPanel refOwner) {
		super();
		this.owner = refOwner;
	}
	
	public void widgetSelected(SelectionEvent event) {
		// The field is read at each selection, not at construction.
		owner.openKeypad( owner.newPasswordText );
	}
}
