/*
 * Sync step that has the owning server's handler run writeFile with its notifier and no message
 * template.
 */
package unnamed;

class ReloadTask implements SyncOperation {
   final SslSyncServer owner;

   ReloadTask(SslSyncServer owner) {
      this.owner = owner;
   }

   public void execute() {
      this.owner.handler.writeFile(this.owner.notifier, null);
   }
}
