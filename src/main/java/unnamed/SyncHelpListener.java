/*
 * Opens the sync help page with SWT Program.launch, which uses the system's default handler, when
 * the Sync help link is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class SyncHelpListener extends SelectionAdapter {
	final SyncDialog owner;






	SyncHelpListener(final SyncDialog owner) {
		this.owner = owner;
	}






	@Override
	public void widgetSelected(final SelectionEvent e) {
		Program
			.launch("http://docs.example/help/sync");
	}
}
