/*
 * Runnable that carries one folder event and, when run, hands it to the listener's owner through
 * its status-change handler.
 */
package unnamed;

class ItemChangedTask implements Runnable {

	private final com.fensalix.bfolders.base.FolderEvent item;
	
	final AppEventListener session;
	
	ItemChangedTask(AppEventListener listener, com.fensalix.bfolders.base.FolderEvent item) {
		session = listener;
		this.item = item;
	}
	
	public void run() {
		session.owner.onStatusChanged(item);
	}
		
}
