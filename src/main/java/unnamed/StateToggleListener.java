/*
 * Turns busy and cancel notifications into SyncDialog flags. Busy true sets syncing and busy false
 * sets closing; cancel clears both flags. Each case then schedules a layout update.
 */
package unnamed;

class StateToggleListener extends EmptyContentListener {
   final SyncDialog owner;

   StateToggleListener(SyncDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onBusyChanged(boolean busy) {
      if (busy) {
         this.owner.syncing = true;
      } else {
         // Busy false leaves syncing set; only onCancel clears it.
         this.owner.closing = true;
      }
      EclipseApplication.getInstance().runInBackground(new EnableRefreshTask(this));
   }

   @Override
   public void onCancel() {
      this.owner.syncing = false;
      this.owner.closing = false;
      EclipseApplication.getInstance().runInBackground(new ResetRefreshTask(this));
   }
}
