/*
 * Runs a database repair with progress once the value arrives. The value is ignored.
 */
package com.fensalix.bfolders.base;

class RepairAction   implements ValueListener {

	final AbstractFolderController owner;

	RepairAction(AbstractFolderController owner) {
        this.owner = owner;
	}

	public void onValue(Object value) {
    	owner.runWithProgress(new DatabaseRepairTask(owner), new RepairErrorHandler(this));
    }

	public void onFinished() {
    }
}
