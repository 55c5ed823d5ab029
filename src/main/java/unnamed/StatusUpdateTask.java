/*
 * Runnable that, when run, has the listener's owner update itself, reaching the owner through the
 * stored session field.
 */
package unnamed;

class StatusUpdateTask implements Runnable {

	final AppEventListener session;
	
	StatusUpdateTask(AppEventListener listener) {
		session = listener;
	}
	
	/**
	 * Status is updated before layout.
	 */
	public void run() {
		session.owner.updateStatus();
		session.owner.updateLayout();
	}
	
}
