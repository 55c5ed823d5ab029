package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;

public class SyncAction extends Action {
    public SyncAction(IWorkbenchWindow window) {
        // The ampersand makes S the mnemonic letter.
        super("&Sync...");
    }

    public SyncAction() {
        super("Sync");
        this.setImageDescriptor(Activator.getImageDescriptor("icons/stock/RefreshCircle_il_32.png"));
    }

    public void run() {
        EclipseApplication.getInstance().openSyncDialog();
    }
}
