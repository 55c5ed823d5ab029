/*
 * SWT selection listener that closes the shell of the license dialog it was built with each time
 * its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseListener extends SelectionAdapter {
    final LicenseDialog dialog;

    CloseListener(LicenseDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void widgetSelected(SelectionEvent e) {
        dialog.closeShell();
    }
}
