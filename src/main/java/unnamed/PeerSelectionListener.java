package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Sends the table's first selected peer, which is null for an empty selection, to the sync
 * manager's handleChangeSet. Selection events that arrive while the owner's refreshing flag is set
 * are dropped.
 */
class PeerSelectionListener implements ISelectionChangedListener {
   final SyncDialog owner;

   PeerSelectionListener(SyncDialog owner) {
      this.owner = owner;
   }

   public void selectionChanged(SelectionChangedEvent event) {
      if (!this.owner.refreshing) {
         IStructuredSelection selection = (IStructuredSelection)event.getSelection();
         Peer peer = (Peer)selection.getFirstElement();
         this.owner.getSyncManager().handleChangeSet(peer);
      }
   }


}
