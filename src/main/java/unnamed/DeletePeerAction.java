package unnamed;

import org.eclipse.jface.action.Action;

    class DeletePeerAction extends Action {
        final SyncDialog owner;

        DeletePeerAction(SyncDialog syncDialog) {
            super("Delete");
            this.owner= syncDialog;
        }
        
        public void run() {
            // This deletes the data store's current selection. The owner dialog plays no part in
            // what is deleted.
            EclipseApplication.showNewFolderDialog().getDataStore().removeSelectedItem();
        }
    }
