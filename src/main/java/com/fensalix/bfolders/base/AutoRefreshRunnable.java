package com.fensalix.bfolders.base;

/**
 * Only while the manager is active: checks for changes and schedules the sync runnable after 3000
 * ms.
 */
class AutoRefreshRunnable   implements Runnable {

	final SyncManager owner;

    AutoRefreshRunnable(SyncManager owner) {
        this.owner = owner;
	}

    public void run() {
        if (owner.active) {
            owner.requestSync();
            owner.host.runDelayed(owner.syncRunnable, 3000);
        }
    }
}
