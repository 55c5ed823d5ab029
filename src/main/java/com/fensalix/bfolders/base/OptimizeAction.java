/*
 * Starts a database optimization with progress once the value arrives. The value itself is
 * ignored.
 */
package com.fensalix.bfolders.base;

class OptimizeAction implements ValueListener {

	final AbstractFolderController owner;

	OptimizeAction(AbstractFolderController owner) {
        this.owner = owner;
	}

	public void onValue(Object value) {
    	DatabaseOptimizeTask task = new DatabaseOptimizeTask(owner);
    	// The same task object goes to the callback so that it can read optimizedCount after the
    	// run.
    	owner.runWithProgress(task, new OptimizeResultCallback(this, task));
    }

	public void onFinished() {
    }
}
