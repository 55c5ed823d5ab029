package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;

public class SyncAction extends Action {
    public SyncAction(IWorkbenchWindow window) {
        // The ampersand makes S the mnemonic letter.
        super("&Sync...");
    }
    public void run() {
        EclipseApplication.showNewFolderDialog().openSession();
    }
}
