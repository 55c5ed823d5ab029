/*
 * Refreshes the peer table while it still exists, then calls scheduleRefresh unless the dialog
 * shell is disposed, so a late run never touches destroyed widgets.
 */
package unnamed;

class PeerListRefreshTask implements Runnable {
   final SyncDialog owner;

   PeerListRefreshTask(SyncDialog owner) {
      this.owner = owner;
   }

   public void run() {
      if (this.owner.peerViewer != null && !this.owner.peerViewer.getTable().isDisposed()) {
          this.owner.peerViewer.refresh();
      }
      if (!this.owner.getShell().isDisposed()) {
         this.owner.scheduleRefresh();
      }
   }
}
