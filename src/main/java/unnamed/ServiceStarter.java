package unnamed;

class ServiceStarter implements Runnable {
	final UpdateCheckJob owner;






	ServiceStarter(final UpdateCheckJob owner) {
		this.owner = owner;
	}






	@Override
	public void run() {
		// The dialog is stored on the owner before showAndWait blocks, so ServiceStopper can close
		// it.
		this.owner.updateInfo = new SyncProgressDialog(
			EclipseApplication.showNewFolderDialog().getShell());
		this.owner.updateInfo.showAndWait();
	}
}
