/*
 * Runnable scheduled on cancel that makes the owning SyncDialog update its layout.
 */
package unnamed;

class ResetRefreshTask implements Runnable {
   final StateToggleListener owner;

   ResetRefreshTask(StateToggleListener owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.owner.updateLayout();
   }
}
