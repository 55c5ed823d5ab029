/*
 * Runnable that asks the listener's owner to update its layout when run.
 */
package unnamed;

class LayoutUpdateTask implements Runnable {

	final AppEventListener session;
	
	LayoutUpdateTask(AppEventListener listener) {
		session = listener;
	}
	
	public void run() {
		session.owner.updateLayout();
	}
		
}
