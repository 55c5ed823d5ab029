/*
 * Refreshes the password generator dialog's preview on every selection of the watched widget, so
 * the preview follows each toggle; default selection keeps the adapter's empty handling.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DigitsToggleListener extends SelectionAdapter {
        final PasswordGeneratorDialog dialog;

        DigitsToggleListener(final PasswordGeneratorDialog dialog) {
            super();
            this.dialog = dialog;
        }

        public void widgetSelected(final SelectionEvent evt) {
            this.dialog.updatePreview();
        }
        
    }
