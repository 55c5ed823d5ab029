/*
 * Holds a store-records request and runs it against the owning connection's store when executed.
 */
package unnamed;

import java.util.List;

class SaveTask implements SyncOperation{

	final RetryingConnection owner;
	
	private final List items;
	private final byte flag;
	private final Notifier progress;
	private final String label;
			
	SaveTask(RetryingConnection owner, List items, byte flag, Notifier progress, String label) {
		this.owner = owner;
		this.items = items;
		this.flag = flag;
		this.progress = progress;
		this.label = label;
	}
	
	public void execute(){
		// Returns nothing, so the owner's result field is left as it was.
		owner.store.storeRecords(items, flag, progress, label);
	}
	
}
