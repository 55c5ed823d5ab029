/*
 * Wraps the manager's showNetworkWarning as a Runnable, so code that takes Runnables can run it.
 */
package com.fensalix.bfolders.base;

/**
 * Runs showNetworkWarning on the manager.
 */
class NetworkWarningTask   implements Runnable {

    final SyncManager owner;

    NetworkWarningTask(SyncManager owner) {
        this.owner = owner;
	}

	public void run() {
		owner.showNetworkWarning();
    }
}
