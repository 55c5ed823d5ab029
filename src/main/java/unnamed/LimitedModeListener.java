/*
 * SWT selection listener that closes the license dialog's shell on selection, with the same effect
 * as CloseListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LimitedModeListener extends SelectionAdapter {
    final LicenseDialog dialog;

    LimitedModeListener(LicenseDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void widgetSelected(SelectionEvent e) {
        dialog.closeShell();
    }
}
