/*
 * Sync operation whose execute makes the owning connection's store write its file, passing the
 * notifier and label.
 */
package unnamed;

class RemoveTask implements SyncOperation{

	final RetryingConnection owner;
	
	private final Notifier progress;
	private final String label;
			
	RemoveTask(RetryingConnection owner, Notifier progress, String label) {
		this.owner = owner;
		this.progress = progress;
		this.label = label;
	}
	
	public void execute(){
		owner.store.writeFile(progress, label);
	}
	
}
