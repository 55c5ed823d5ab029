/*
 * Holds a record-copy request and runs it against the owning connection's store when executed.
 */
package unnamed;

import java.util.List;

class CopyRecordsTask implements SyncOperation{

	final RetryingConnection owner;
	
	private final List items;
	private final byte flag;
	private final Notifier progress;
	private final String label;
			
	CopyRecordsTask(RetryingConnection owner, List items, byte flag, Notifier progress, String label) {
		this.owner = owner;
		this.items = items;
		this.flag = flag;
		this.progress = progress;
		this.label = label;
	}
	
	public void execute(){
		// The store's return value lands in the owner's shared result field.
		owner.result = owner.store.copyRecords(items, flag, progress, label);
	}
	
}
