package com.fensalix.bfolders.base;

/**
 * Deletes the current folder permanently once the user has confirmed. The value is ignored.
 */
class DeleteFolderAction implements ValueListener {

	final AbstractFolderController owner;

	DeleteFolderAction(AbstractFolderController owner) {
		this.owner = owner;
	}

	public void onValue(Object value) {
		AbstractFolderController.runDeleteCurrentFolder(owner, true);
    }

	public void onFinished() {
    }
}
