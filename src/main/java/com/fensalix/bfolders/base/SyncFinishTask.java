/*
 * Captures the owner's selection, then restores it with cause SYNC_COMPLETED using a session from
 * the shared database. The session is released in a finally block, and any exception goes to
 * handleError.
 */
package com.fensalix.bfolders.base;

import unnamed.CommandSource;
import unnamed.ItemSession;

class SyncFinishTask implements Runnable {

	final AbstractFolderController owner;

	SyncFinishTask(AbstractFolderController owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			owner.captureSelection();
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
}
