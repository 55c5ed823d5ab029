package unnamed;

class BeforeSaveNotifier implements Runnable {
    final DatabaseSession target;
    private final boolean autoSave;

    BeforeSaveNotifier(DatabaseSession target, boolean autoSave) {
        this.target = target;
        this.autoSave = autoSave;
    }

	/**
	 * Tells the target that a save is about to happen and whether it is automatic.
	 */
	public void run() {
	    target.fireBeforeSave(autoSave);
	}
}
