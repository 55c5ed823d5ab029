package unnamed;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class EditorTextListener implements ModifyListener {
    final FieldControl control;
    private boolean direct;

    public EditorTextListener(FieldControl control, boolean direct) {
        this.control = control;
        this.direct = direct;
    }

    public void modifyText(ModifyEvent e) {
        String text = null;
        if (e.widget instanceof Text) {
            text = ((Text)e.widget).getText();
        }
        else if (e.widget instanceof StyledText) {
            // Any other widget type throws an Error before the database is touched, so this
            // listener must only be attached to Text or StyledText.
            text = ((StyledText)e.widget).getText();
        }
        else {
            // should not happen
            Error error = new Error();
            throw error;
        }
        
        // Carriage returns are stripped before storing, so the stored value depends only on line
        // feeds whatever the platform.
        text = control.stripCarriageReturns(text);

        try {
            ItemSession session = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
            try {
                Object obj = control.binding.getOwner().getObject();
                // The direct flag chooses the write path: true goes through the generic accessor,
                // false assumes the accessor is a CustomProperty and sets its text, which throws
                // ClassCastException otherwise.
                if (direct) {
                    control.accessor.writeValue(text, session, obj);
                }
                else {
                    ((CustomProperty)control.accessor).setText(text, session, obj);
                }
                control.binding.save(session);
            }
            finally {
                // Release sits in finally so the session is given back even when the write or the
                // save throws.
                EclipseApplication.getDatabase().release();
            }
        }
        catch (Exception ex) {
            EclipseApplication.getInstance().handleError(ex);
        }
    }
}
