package unnamed;

class ReloadTask implements SyncOperation {
   final SyncServer2 owner;

   ReloadTask(SyncServer2 owner) {
      this.owner = owner;
   }

   public void execute() {
      // Calls writeFile with a null template; owner.pendingResult is left unchanged.
      this.owner.handler.writeFile(this.owner.notifier, null);
   }
}
