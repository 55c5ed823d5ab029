package com.fensalix.bfolders.base;

/**
 * Only while the manager is active: requests a probe and schedules itself again after 3000
 * ms.
 */
class PeriodicProbe   implements Runnable {

	final SyncManager owner;

    PeriodicProbe(SyncManager owner) {
        this.owner = owner;
	}

    public void run() {
        if (owner.active) {
            owner.requestSync();
            owner.host.runDelayed(owner.probeRunnable, 3000);
        }
    }
}
