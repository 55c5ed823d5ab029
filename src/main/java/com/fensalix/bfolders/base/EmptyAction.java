package com.fensalix.bfolders.base;

class EmptyAction implements ValueListener {
	final AbstractFolderController owner;

	EmptyAction(AbstractFolderController owner) {
		this.owner = owner;
	}

	public void onValue(Object value) {
		// The value is ignored; every call opens item properties with these tasks.
		owner.runWithProgress(new EmptyTrashTask(owner), new ErrorLogCallback(this));
	}

	public void onFinished() {
	}
}
