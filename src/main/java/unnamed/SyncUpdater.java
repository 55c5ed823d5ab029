/*
 * Delayed task scheduled after a completed sync; it calls SyncDialog.restartSync, which closes the
 * dialog.
 */
package unnamed;

class SyncUpdater implements Runnable {
	final SyncDialog owner;






	SyncUpdater(final SyncDialog owner) {
		this.owner = owner;
	}






	@Override
	public void run() {
		this.owner.restartSync();
	}
}
