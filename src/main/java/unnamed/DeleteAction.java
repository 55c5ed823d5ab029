package unnamed;

import org.eclipse.jface.action.Action;

    class DeleteAction extends Action {
        final SyncDialog owner;

        DeleteAction(SyncDialog syncDialog) {
            super("Delete");
            this.owner= syncDialog;
        }
        
        public void run() {
            // This deletes the data store's current selection. The owner dialog plays no part in
            // what is deleted.
            App.showNewFolderDialog().getDataStore().deleteSelection();
        }
    }
