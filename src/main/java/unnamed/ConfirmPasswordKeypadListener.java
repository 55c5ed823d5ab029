/*
 * Routes a widget selection to the owning panel's openKeypad, passing its confirm-password text
 * field.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the keypad for the confirm-password field.
 */
class ConfirmPasswordKeypadListener extends SelectionAdapter 
{
	final ChangePasswordPanel owner;
	
	ConfirmPasswordKeypadListener(final ChangePasswordPanel refOwner) {
		super();
		this.owner = refOwner;
	}
	
	public void widgetSelected(SelectionEvent event) {
		// The field is fetched from the owner on each click.
		owner.openKeypad( owner.confirmPasswordText );
	}
}
