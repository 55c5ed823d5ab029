package unnamed;

class RemoveTask implements SyncOperation{

	final EncodingWizard owner;
	
	private final Notifier progress;
	private final String label;
			
	RemoveTask(EncodingWizard owner, Notifier progress, String label) {
		this.owner = owner;
		this.progress = progress;
		this.label = label;
	}
	
	/**
	 * Writes the store's file, reporting through progress with label.
	 */
	public void execute(){
		owner.store.writeFile(progress, label);
	}
	
}
