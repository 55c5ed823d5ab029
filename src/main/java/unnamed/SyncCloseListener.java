/*
 * Handles the Close button: selecting it calls SyncDialog.restartSync, which asks the application
 * to close the sync dialog.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SyncCloseListener extends SelectionAdapter {
	final SyncDialog owner;






	SyncCloseListener(final SyncDialog owner) {
		this.owner = owner;
	}






	@Override
	public void widgetSelected(final SelectionEvent e) {
		this.owner.restartSync();
	}
}
