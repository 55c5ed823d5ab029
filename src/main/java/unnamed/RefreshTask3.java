package unnamed;

class RefreshTask3 implements Runnable {

	final AppEventListener session;
	
	RefreshTask3(AppEventListener listener) {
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
