package com.fensalix.bfolders.base;

import unnamed.LockConflictException;

class SyncTask2 extends Timeout {

	final AbstractFolderController owner;

	@Override
	protected int getTimeoutSeconds() {
		return SyncSettings.getInstance().getPendingCount();
	}

	SyncTask2(AbstractFolderController owner) {
		this.owner = owner;
	}

	@Override
	protected void onExpired() {
		try {
			owner.lock();
		} catch (LockConflictException e) {
			// A lock conflict is not reported; a ViewRefresher for this task runs after a 1000
			// delay instead.
			owner.runDelayed(new ViewRefresher(this), 1000);
		} catch (Throwable t) {
			owner.handleError(t);
		}
	}
}
