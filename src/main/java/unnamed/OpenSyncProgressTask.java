package unnamed;

class OpenSyncProgressTask implements Runnable {
	final SyncProgressListener owner;






	OpenSyncProgressTask(final SyncProgressListener owner) {
		this.owner = owner;
	}






	@Override
	public void run() {
		// The dialog is stored on the owner before showAndWait blocks, so CloseSyncProgressTask can
		// close it.
		this.owner.progressDialog = new SyncProgressDialog(
			EclipseApplication.getInstance().getShell());
		this.owner.progressDialog.showAndWait();
	}
}
