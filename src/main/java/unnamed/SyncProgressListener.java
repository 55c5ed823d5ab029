package unnamed;

/**
 * Shows the sync progress dialog while the database is busy with a sync and closes it afterwards.
 */
class SyncProgressListener extends EmptyContentListener {

	final DesktopSyncManager syncManager;
	SyncProgressDialog progressDialog;

	SyncProgressListener(DesktopSyncManager syncManager) {
		this.syncManager = syncManager;
	}

	@Override
	public void onCancel() {
		// short pause before the stop task is scheduled
		try {
			// A 300 ms pause before the stopper is queued; an interrupt only cuts the pause short.
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}

		CloseSyncProgressTask stopper = new CloseSyncProgressTask(this);
		EclipseApplication.getInstance().runInBackground(stopper);
	}

	@Override
	public void onBusyChanged(boolean busy) {
		// Only a change to busy opens the dialog; becoming idle does nothing here.
		if (busy) {
			OpenSyncProgressTask starter = new OpenSyncProgressTask(this);
			EclipseApplication.getInstance().runInBackground(starter);
		}
	}

}
