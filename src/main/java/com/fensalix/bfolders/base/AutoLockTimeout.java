package com.fensalix.bfolders.base;

import unnamed.LockConflictException;

class AutoLockTimeout extends Timeout {

	final AbstractFolderController owner;

	@Override
	protected int getTimeoutSeconds() {
		return SyncSettings.getInstance().getIdleTimeout();
	}

	AutoLockTimeout(AbstractFolderController owner) {
		this.owner = owner;
	}

	@Override
	protected void onExpired() {
		try {
			owner.lock();
		} catch (LockConflictException e) {
			// A lock conflict is not reported; an AutoLockRetry for this task runs after a 1000
			// delay instead.
			owner.runDelayed(new AutoLockRetry(this), 1000);
		} catch (Throwable t) {
			owner.handleError(t);
		}
	}
}
