package unnamed;

class UpdateCheckJob extends EmptyContentListener {

	final SyncSetupPage setupPage;
	SyncProgressDialog updateInfo;

	UpdateCheckJob(SyncSetupPage setupPage) {
		this.setupPage = setupPage;
	}

	@Override
	public void onCancel() {
		// short pause before the stop task is scheduled
		try {
			// A 300 ms pause before the stopper is queued; an interrupt only cuts the pause short.
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}

		ServiceStopper stopper = new ServiceStopper(this);
		EclipseApplication.showNewFolderDialog().runInBackground(stopper);
	}

	@Override
	public void onBusyChanged(boolean busy) {
		// Only a change to busy starts the service; becoming idle does nothing here.
		if (busy) {
			ServiceStarter starter = new ServiceStarter(this);
			EclipseApplication.showNewFolderDialog().runInBackground(starter);
		}
	}

}
