/*
 * Runnable that asks the SyncDialog behind its StateToggleListener to update its layout.
 */
package unnamed;

class EnableRefreshTask implements Runnable {
   final StateToggleListener owner;

   EnableRefreshTask(StateToggleListener owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.owner.updateLayout();
   }
}
