package com.fensalix.bfolders.base;

class ClosingTask implements Runnable {

	final AbstractFolderController owner;

	ClosingTask(AbstractFolderController owner) {
		this.owner = owner;
	}

	/**
	 * Schedules a refresh only while locked, then polls both timers.
	 */
	public void run() {
		if (owner.locked) {
			owner.scheduleRefresh();
		}
		owner.autoLockTimer.checkExpired();
		owner.syncTimer.checkExpired();
	}
}
