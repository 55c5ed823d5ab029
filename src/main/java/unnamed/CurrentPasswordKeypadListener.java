/*
 * Routes a widget selection to the owning panel's openKeypad, passing its current-password text
 * field.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the keypad for the current-password field.
 */
class CurrentPasswordKeypadListener extends SelectionAdapter
{
	final ChangePasswordPanel owner;
	
	CurrentPasswordKeypadListener(final ChangePasswordPanel refOwner) {
		super();
		this.owner = refOwner;
	}
	
	public void widgetSelected(SelectionEvent event) {
		// The field is fetched from the owner on each click.
		owner.openKeypad( owner.currentPasswordText );
	}
}
