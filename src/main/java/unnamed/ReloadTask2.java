package unnamed;

class ReloadTask2 implements Runnable {

	final AppEventListener session;
	
	ReloadTask2(AppEventListener listener) {
		session = listener;
	}
	
	/**
	 * Only the layout is updated; status is left unchanged.
	 */
	public void run() {
		session.owner.updateLayout();
	}
		
}
