/*
 * Wraps one createRecords call on the owner's store as a SyncOperation: the constructor captures
 * the arguments, and execute runs the call later.
 */
package unnamed;

import java.util.List;

class CreateRecordsTask implements SyncOperation{

	final RetryingConnection owner;
	
	private final List items;
	private final byte flag;
	private final Notifier progress;
	private final String label;
			
	CreateRecordsTask(RetryingConnection owner, List items, byte flag, Notifier progress, String label) {
		this.owner = owner;
		this.items = items;
		this.flag = flag;
		this.progress = progress;
		this.label = label;
	}
	
	/**
	 * Creates records from items and leaves the outcome in owner.result.
	 */
	public void execute(){
		// The outcome replaces whatever owner.result held before.
		owner.result = owner.store.createRecords(items, flag, progress, label);
	}
	
}
