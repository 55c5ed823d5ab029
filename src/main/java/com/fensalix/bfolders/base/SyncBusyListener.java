/*
 * Updates the SyncManager's busy flag from content events.
 */
package com.fensalix.bfolders.base;

import unnamed.EmptyContentListener;

class SyncBusyListener extends EmptyContentListener {

	final SyncManager owner;

    SyncBusyListener(SyncManager owner) {
        this.owner = owner;
	}

	@Override
	public void onBusyChanged(boolean busy) {
		// The busy argument is not read, so any change sets the flag. Only onCancel clears it.
		owner.busy = true;
    }

	@Override
	public void onCancel() {
		owner.busy = false;
    }
}
