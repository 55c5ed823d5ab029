/*
 * SWT selection handler bound to one PasswordGeneratorDialog, fixed when it is built;
 * widgetDefaultSelected keeps the SelectionAdapter's empty body, so only a plain selection has any
 * effect.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Any selection on this button only refreshes the dialog's preview.
 */
class UppercaseToggleListener extends SelectionAdapter {

        final PasswordGeneratorDialog dialog;

        UppercaseToggleListener(final PasswordGeneratorDialog dialog) {
            super();
            this.dialog = dialog;
        }

        public void widgetSelected(final SelectionEvent evt) {
            this.dialog.updatePreview();
        }
        
    }
