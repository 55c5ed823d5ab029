package unnamed;

class LoadChildrenTask implements SyncOperation {
   final SyncServer2 owner;

   private final VersionVector entry;

   private final byte mode;

   LoadChildrenTask(SyncServer2 owner, VersionVector entry, byte mode) {
      this.owner = owner;
      this.entry = entry;
      this.mode = mode;
   }

   public void execute() {
      // The loaded child list replaces owner.pendingResult; no message template is passed.
      this.owner.pendingResult = this.owner.handler.loadChildren(this.entry, this.mode,
            this.owner.notifier, null);
   }
}
