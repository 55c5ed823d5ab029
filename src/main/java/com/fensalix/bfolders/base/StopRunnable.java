package com.fensalix.bfolders.base;

/**
 * Despite the name, this delegates to performSync on the manager.
 */
class StopRunnable   implements Runnable {

    final SyncManager owner;

    StopRunnable(SyncManager owner) {
        this.owner = owner;
	}

	public void run() {
		owner.performSync();
    }
}
