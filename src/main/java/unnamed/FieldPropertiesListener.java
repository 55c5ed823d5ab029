package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FieldPropertiesListener extends SelectionAdapter {
    final FieldControl control;
    
    FieldPropertiesListener(FieldControl control) {
        this.control = control;
    }
    
    public void widgetSelected(SelectionEvent e) {
        try {
            ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
            try {
                FieldPropertiesDialog dialog = new FieldPropertiesDialog(
                    EclipseApplication.getInstance().getShell(),
                    control.getStyle(session),
                    control.getFieldType(session)
                );
                // Every return code except CANCEL counts as acceptance, including codes from
                // buttons other than OK.
                if (dialog.open() != Dialog.CANCEL) {
                    control.save(dialog.getType(), dialog.getStyle(), session);
                }
            }
            finally {
                EclipseApplication.getDatabase().release();
            }
        }
        catch (Exception ex) {
            EclipseApplication.getInstance().handleError(ex);
        }
    }
}
