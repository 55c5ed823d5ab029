/*
 * Sync step that runs the handler's createRecords on its items and mode and keeps what it returns
 * in owner.pendingResult.
 */
package unnamed;

import java.util.List;

class ListQueryTask implements SyncOperation {
   final SslSyncServer owner;

   private final List items;

   private final byte mode;

   ListQueryTask(SslSyncServer owner, List items, byte mode) {
      this.owner = owner;
      this.items = items;
      this.mode = mode;
   }

   public void execute() {
      this.owner.pendingResult = this.owner.handler.createRecords(this.items, this.mode, this.owner.notifier, null);
   }
}
