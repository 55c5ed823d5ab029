/*
 * Runnable that restores the owner's selection, then refreshes its menu state to match it.
 */
package unnamed;

class SelectionRestoreTask implements Runnable {

	final AppEventListener session;
	
	SelectionRestoreTask(AppEventListener listener) {
		session = listener;
	}
	
	public void run() {
		session.owner.restoreSelection();
		session.owner.updateMenuState();
	}
		
}
