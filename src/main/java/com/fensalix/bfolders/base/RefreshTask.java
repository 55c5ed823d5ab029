package com.fensalix.bfolders.base;

/**
 * A timeout whose length in seconds is the synced count; on expiry the owner drops the selection.
 */
class RefreshTask extends Timeout {

	final AbstractFolderController owner;


	RefreshTask(AbstractFolderController owner) {
		this.owner = owner;
	}

	@Override
	protected int getTimeoutSeconds() {
		return SyncSettings.getInstance().getSyncedCount();
	}

	@Override
	protected void onExpired() {
		owner.onClipboardTimeout();
	}
}
