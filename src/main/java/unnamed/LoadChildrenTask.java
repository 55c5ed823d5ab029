/*
 * Sync step that runs the handler's loadChildren for one VersionVector entry and keeps the
 * returned list in owner.pendingResult.
 */
package unnamed;

class LoadChildrenTask implements SyncOperation {
   final SslSyncServer owner;

   private final VersionVector entry;

   private final byte mode;

   LoadChildrenTask(SslSyncServer owner, VersionVector entry, byte mode) {
      this.owner = owner;
      this.entry = entry;
      this.mode = mode;
   }

   public void execute() {
      this.owner.pendingResult = this.owner.handler.loadChildren(this.entry, this.mode,
            this.owner.notifier, null);
   }
}
