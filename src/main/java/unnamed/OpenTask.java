/*
 * Holds a load-children request for a version vector and runs it against the owning connection's
 * store when executed.
 */
package unnamed;

class OpenTask implements SyncOperation{

	final RetryingConnection owner;
	
	private final VersionVector source;
	private final byte flag;
	private final Notifier progress;
	private final String label;
			
	OpenTask(RetryingConnection owner, VersionVector source, byte flag, Notifier progress, String label) {
		this.owner = owner;
		this.source = source;
		this.flag = flag;
		this.progress = progress;
		this.label = label;
	}
	
	public void execute(){
		// The loaded children land in the owner's shared result field.
		owner.result = owner.store.loadChildren(source, flag, progress, label);
	}
	
}
