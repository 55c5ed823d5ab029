/*
 * Holds a record-delete request and runs it against the owning connection's store when executed.
 */
package unnamed;

import java.util.List;

class DeleteRecordsTask implements SyncOperation{

	final RetryingConnection owner;
	
	private final List items;
	private final byte flag;
	private final Notifier progress;
	private final String label;
			
	DeleteRecordsTask(RetryingConnection owner, List items, byte flag, Notifier progress, String label) {
		this.owner = owner;
		this.items = items;
		this.flag = flag;
		this.progress = progress;
		this.label = label;
	}
	
	public void execute(){
		// Unlike the copy and load tasks, this leaves the owner's result field untouched.
		owner.store.deleteRecords(items, flag, progress, label);
	}
	
}
