/*
 * A retarget action for select all; listening to the window's parts lets it follow the active
 * part's handler.
 */
package unnamed;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;

public class SelectAllAction extends RetargetAction {
    public static final String SELECT_ALL_ID = "com.fensalix.bfolders.selectAll";

    public SelectAllAction(IWorkbenchWindow window) {
        super(SELECT_ALL_ID, "Select &all");
        setActionDefinitionId(SELECT_ALL_ID);
        window.getPartService().addPartListener(this);
    }
}
