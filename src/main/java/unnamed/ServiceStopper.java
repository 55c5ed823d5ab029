package unnamed;

/**
 * Closes the owner's update dialog; does nothing if none was created.
 */
class ServiceStopper implements Runnable {
	final UpdateCheckJob owner;






	ServiceStopper(final UpdateCheckJob owner) {
		this.owner = owner;
	}






	@Override
	public void run() {
		if (this.owner.updateInfo != null)
			this.owner.updateInfo.close();
	}
}
