/*
 * Relays database listener callbacks to the owning controller. Refresh, finish and cancel each
 * trigger a UI refresh, and a cancel also re-applies the selection. Becoming invisible hands the
 * owner a session through onDatabaseUnlocked, and becoming disabled resets the owner's database
 * state. Each session comes from the shared static database and is released in a finally block,
 * even when the owner's call throws.
 */
package com.fensalix.bfolders.base;

import unnamed.CommandSource;
import unnamed.EmptyContentListener;
import unnamed.ItemSession;

class DatabaseEventHandler extends EmptyContentListener {

	final AbstractFolderController owner;

	DatabaseEventHandler(AbstractFolderController owner) {
		this.owner = owner;
	}

	@Override
	public void onBusyChanged(boolean busy) {
	}

	@Override
	public void onCancel() {
		AbstractFolderController.runRefreshUi(owner);
		// The selection is captured before the session is acquired, and applySelection restores it
		// afterwards with cause SYNC_COMPLETED.
		owner.captureSelection();

		try {
			ItemSession session = AbstractFolderController.database.acquire(CommandSource.UI_UPDATING);
			try {
				owner.applySelection(session, RestoreCause.SYNC_COMPLETED);
			} finally {
				AbstractFolderController.database.release();
			}
		} catch (Exception e) {
			owner.handleError(e);
		}
	}

	@Override
	public void onRefresh() {
		AbstractFolderController.runRefreshUi(owner);
	}

	@Override
	public void onFinish() {
		AbstractFolderController.runRefreshUi(owner);
	}

	@Override
	public void onVisibleChanged(boolean visible) {
		if (visible) {
			return;
		}

		try {
			ItemSession session = AbstractFolderController.database.acquire(CommandSource.UI_UPDATING);
			try {
				owner.onDatabaseUnlocked(session);
			} finally {
				AbstractFolderController.database.release();
			}
		} catch (Exception e) {
			owner.handleError(e);
		}
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		if (enabled) {
			return;
		}
		owner.resetDatabaseState();
	}

}
