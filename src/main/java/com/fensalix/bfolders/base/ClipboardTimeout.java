package com.fensalix.bfolders.base;

/**
 * A timeout whose length in seconds is the clipboard timeout; on expiry the owner clears its text.
 */
class ClipboardTimeout extends Timeout {

	final AbstractFolderController owner;


	ClipboardTimeout(AbstractFolderController owner) {
		this.owner = owner;
	}

	@Override
	protected int getTimeoutSeconds() {
		return SyncSettings.getInstance().getClipboardTimeout();
	}

	@Override
	protected void onExpired() {
		owner.onClipboardTimeout();
	}
}
