/*
 * Sync operation whose execute commits the owning connection's store.
 */
package unnamed;

class CommitTask implements SyncOperation{

	final RetryingConnection owner;
	
	CommitTask(RetryingConnection owner) {
		this.owner = owner;
	}
	
	public void execute(){
		owner.store.commit();
	}
	
}
