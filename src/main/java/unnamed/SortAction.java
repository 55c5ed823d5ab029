/*
 * Check-box action whose run passes the new checked state to setFolderSorted. The same id serves
 * as both the action id and the command definition id.
 */
package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Check-box action that controls sorting of the data.
 */
public class SortAction extends Action {

    public static final String SORT_ACTION_ID = "com.fensalix.bfolders.sort";

    public SortAction() {
        super("S&orted", IAction.AS_CHECK_BOX);
        setId(SORT_ACTION_ID);
        setActionDefinitionId(SORT_ACTION_ID);
    }

    @Override
    public void run() {
        EclipseApplication.getInstance().setFolderSorted(isChecked());
    }

}
