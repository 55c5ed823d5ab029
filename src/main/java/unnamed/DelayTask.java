/*
 * Imposes a back-off wait on the owning SslSyncServer and always finishes by throwing
 * SyncRetryException.
 */
package unnamed;

class DelayTask implements SyncOperation {
   final SslSyncServer owner;

   DelayTask(SslSyncServer owner) {
      this.owner = owner;
   }

   public void execute() {
      try {
         // The wait is 30 seconds per failure beyond FREE_FAILURES, so two extra failures give 60
         // one-second steps, each reported to the notifier; a zero or negative result skips the
         // loop.
         int delay = (this.owner.failureCount - SslSyncServer.FREE_FAILURES) * 30;
         this.owner.notifier.notifyItem("dalay", delay);
         try {
            for (int k = 0; k < delay; k++) {
               Thread.sleep(1000);
               this.owner.notifier.notifyCount(1);
            }
         } finally {
            // Kept in finally so the progress report is closed even if sleep is interrupted.
            this.owner.notifier.notifyDone();
         }
         throw new SyncRetryException();
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
