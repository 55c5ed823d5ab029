package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Any move of the length scale only refreshes the dialog's preview.
 */
class LengthScaleListener extends SelectionAdapter {
        final PasswordGeneratorDialog dialog;

        LengthScaleListener(final PasswordGeneratorDialog dialog) {
            super();
            this.dialog = dialog;
        }

        public void widgetSelected(final SelectionEvent evt) {
            this.dialog.updatePreview();
        }
        
    }
