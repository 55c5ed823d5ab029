/*
 * Runs a sync on the shared progress tracker and reports any failure to the host.
 */
package com.fensalix.bfolders.base;

class SyncRunnable   implements Runnable {

	final SyncManager owner;

	SyncRunnable(SyncManager owner) {
        this.owner = owner;
	}

	public void run() {
        try {
            SyncTask task = new SyncTask(owner);
            ProgressTracker progress = ViewState.getInstance().getViewOptions();
            // Clears the previous step's text and counts before the new sync reports progress.
            progress.reset();
            task.run(progress);
        } catch (Exception e) {
        	owner.host.handleError(e);
        }
    }
}
