package unnamed;

/**
 * Records the install time in the database and in the configuration each time a database is
 * opened and unlocked.
 */
class LicenseSessionListener extends EmptyContentListener {

	@Override
	public void onVisibleChanged(boolean readOnly) {
		DatabaseSession database = EclipseApplication.getDatabase();
		if (!database.isReady()) {
			return;
		}
		try {
			ItemSession session = database.acquire(CommandSource.UI_UPDATING);
			try {
				LicenseManager.storeInstallTime(session);
			} finally {
				database.release();
			}
		} catch (AppException e) {
			EclipseApplication.getInstance().handleError(e);
		}
	}
}
