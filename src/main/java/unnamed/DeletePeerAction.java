package unnamed;

import org.eclipse.jface.action.Action;

    class DeletePeerAction extends Action {
        DeletePeerAction(SyncDialog syncDialog) {
            super("Delete");
        }
        
        public void run() {
            // This deletes the sync manager's current selection. The owner dialog plays no part in
            // what is deleted.
            EclipseApplication.getInstance().getSyncManager().removeSelectedItem();
        }
    }
