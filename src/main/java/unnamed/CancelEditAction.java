package unnamed;

import org.eclipse.jface.action.Action;

public class CancelEditAction extends Action {
    public static final String CANCEL_EDIT_ID = "com.fensalix.bfolders.cancelEdit";

    public CancelEditAction() {
        // Sharing the id with the command definition lets key bindings for CANCEL_EDIT_ID reach
        // this action.
        setId(CANCEL_EDIT_ID);
        setActionDefinitionId(CANCEL_EDIT_ID);
        setText("Ca&ncel");
    }

    public void run() {
        EclipseApplication.getInstance().cancelEdit();
    }
}
