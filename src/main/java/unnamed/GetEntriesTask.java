package unnamed;

import java.util.List;

/**
 * Runs getEntries for the owning SslSyncServer and keeps the handler's result in owner.pendingResult.
 */
class GetEntriesTask implements SyncOperation {
   final SslSyncServer owner;

   private final List items;

   private final byte mode;

   GetEntriesTask(SslSyncServer owner, List items, byte mode) {
      this.owner = owner;
      this.items = items;
      this.mode = mode;
   }

   public void execute() {
      // The byte mode is widened to int for this call, and no message template is passed.
      this.owner.pendingResult = this.owner.handler.getEntries(this.items, this.mode, this.owner.notifier, null);
   }
}
