/*
 * Selection listener that starts a backup restore through the application instance from
 * getInstance each time the widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RestoreBackupLinkListener extends SelectionAdapter {
	final SecuritySettingsPanel owner;
	RestoreBackupLinkListener(SecuritySettingsPanel owner) {
		this.owner = owner;
	}
	
	/**
	 * Ignores both the event and owner.
	 */
	public void widgetSelected(SelectionEvent e) {
    	EclipseApplication.getInstance().restoreBackup();
    }
}
