package unnamed;

/**
 * Closes the owner's sync progress dialog; does nothing if none was created.
 */
class CloseSyncProgressTask implements Runnable {
	final SyncProgressListener owner;






	CloseSyncProgressTask(final SyncProgressListener owner) {
		this.owner = owner;
	}






	@Override
	public void run() {
		if (this.owner.progressDialog != null)
			this.owner.progressDialog.close();
	}
}
