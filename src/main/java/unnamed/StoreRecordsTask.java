/*
 * Sync step bound at construction to one item list and mode. It passes them to the owning server's
 * handler.storeRecords together with the server's notifier and a null message template.
 */
package unnamed;

import java.util.List;

/**
 * Runs storeRecords for the owning SslSyncServer without touching owner.pendingResult.
 */
class StoreRecordsTask implements SyncOperation {
   final SslSyncServer owner;

   private final List items;

   private final byte mode;

   StoreRecordsTask(SslSyncServer owner, List items, byte mode) {
      this.owner = owner;
      this.items = items;
      this.mode = mode;
   }

   public void execute() {
      this.owner.handler.storeRecords(this.items, this.mode, this.owner.notifier, null);
   }
}
