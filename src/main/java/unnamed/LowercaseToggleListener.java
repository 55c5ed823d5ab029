/*
 * Calls updatePreview on the PasswordGeneratorDialog given at construction whenever a selection
 * event arrives, ignoring the event's details.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Any selection on this button only refreshes the dialog's preview.
 */
class LowercaseToggleListener extends SelectionAdapter {

        /**
         * Final, so the listener always refreshes the dialog it was built for.
         */
        final PasswordGeneratorDialog dialog;

        LowercaseToggleListener(final PasswordGeneratorDialog dialog) {
            super();
            this.dialog = dialog;
        }

        public void widgetSelected(final SelectionEvent evt) {
            this.dialog.updatePreview();
        }
        
    }
