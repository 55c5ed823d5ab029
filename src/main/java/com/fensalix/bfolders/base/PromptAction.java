package com.fensalix.bfolders.base;

/**
 * Runs the database repair task. The value is ignored.
 */
class PromptAction   implements ValueListener {

	final AbstractFolderController owner;

	PromptAction(AbstractFolderController owner) {
        this.owner = owner;
	}

	public void onValue(Object value) {
    	owner.runWithProgress(new DatabaseRepairTask(owner), new ErrorHandler2(this));
    }

	public void onFinished() {
    }
}
