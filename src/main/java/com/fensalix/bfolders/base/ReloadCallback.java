/*
 * Makes the SyncManager refresh its sync state when executed.
 */
package com.fensalix.bfolders.base;

class ReloadCallback   implements Callback {

	final SyncManager owner;

    ReloadCallback(SyncManager owner) {
        this.owner = owner;
	}

	public void execute() {
		owner.refreshSyncState();
    }
}
