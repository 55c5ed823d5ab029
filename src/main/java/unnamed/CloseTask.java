package unnamed;

class CloseTask implements SyncOperation{

	final RetryingConnection owner;
	
	CloseTask(RetryingConnection owner) {
		this.owner = owner;
	}
	
	/**
	 * Commits the owner's store. The task takes no arguments.
	 */
	public void execute(){
		owner.store.commit();
	}
	
}
