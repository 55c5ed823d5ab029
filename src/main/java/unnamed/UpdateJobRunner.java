package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.update.ui.UpdateJob;

  class UpdateJobRunner implements Runnable {
      final UpdateJobListener owner;
    private final UpdateJob job;

      UpdateJobRunner(UpdateJobListener updateJobListener, UpdateJob job) {
          this.owner= updateJobListener;
        this.job = job;
      }
      
      public void run() {
          // On success the updates go to the owner's owner. Otherwise the status exception is
          // passed to Activator.logError.
          if (job.getStatus().isOK()) {
              owner.owner.onFeaturesInstalled(job.getUpdates());
          } else {
              Activator.logError("Auto-check for updates",job.getStatus().getException());                
          }
      }
  }
