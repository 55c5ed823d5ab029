/*
 * SWT selection listener that forwards each selection of its widget to the license dialog's
 * enterLicenseKey method.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LicenseKeyButtonListener extends SelectionAdapter {
    final LicenseDialog dialog;

    LicenseKeyButtonListener(LicenseDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void widgetSelected(SelectionEvent e) {
        dialog.enterLicenseKey();
    }
}
