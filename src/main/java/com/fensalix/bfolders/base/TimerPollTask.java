package com.fensalix.bfolders.base;

class TimerPollTask implements Runnable {

	final AbstractFolderController owner;

	TimerPollTask(AbstractFolderController owner) {
		this.owner = owner;
	}

	/**
	 * Schedules a refresh only while timersRunning, then polls both timers.
	 */
	public void run() {
		if (owner.timersRunning) {
			owner.scheduleTimerPoll();
		}
		owner.autoLockTimer.checkExpired();
		owner.clipboardTimer.checkExpired();
	}
}
