package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddPeerLinkListener extends SelectionAdapter {
   final SyncDialog owner;

   AddPeerLinkListener(SyncDialog owner) {
      this.owner = owner;
   }

   public void widgetSelected(final SelectionEvent e) {
      // The event and the owner dialog are both ignored; every selection adds a peer.
      EclipseApplication.getInstance().getSyncManager().addPeer();
   }
}
