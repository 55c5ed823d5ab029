/*
 * On any value, runs an EmptyTrashTask with progress and an EmptyTrashErrorHandler; the value
 * itself is ignored.
 */
package com.fensalix.bfolders.base;

class EmptyTrashAction implements ValueListener {
	final AbstractFolderController owner;

	EmptyTrashAction(AbstractFolderController owner) {
		this.owner = owner;
	}

	public void onValue(Object value) {
		owner.runWithProgress(new EmptyTrashTask(owner), new EmptyTrashErrorHandler(this));
	}

	public void onFinished() {
	}
}
