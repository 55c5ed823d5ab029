package com.fensalix.bfolders.base;

/**
 * Refreshes the controller's view. The value is ignored.
 */
class RefreshAction implements ValueListener {

	final AbstractFolderController owner;

	RefreshAction(AbstractFolderController owner) {
		this.owner = owner;
	}

	public void onValue(Object value) {
		owner.refresh(true);
    }

	public void onFinished() {
    }
}
