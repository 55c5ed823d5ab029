/*
 * Loads an AbstractFolder from the database under the controller's session while showing a query
 * message. Unlike the other tasks, it reports failures straight to the controller and does not
 * throw them.
 */
package com.fensalix.bfolders.base;

import unnamed.CommandSource;
import unnamed.ItemSession;
import unnamed.Notifier;

class FolderRefreshTask implements ProgressTask {

    private AbstractFolder task;
	final AbstractFolderController owner;

	public FolderRefreshTask(AbstractFolderController owner, AbstractFolder task) {
        this.owner = owner;
		this.task = task;
    }

    public void run(Notifier notifier) {
        try {
            ItemSession session = owner.database.acquire(CommandSource.USER_COMMAND);
            if (notifier != null)
                notifier.notifyItem("Querying database", 0);
            try {
    			task.load(session);
            } finally {
                // Release and notifyDone run even if load throws, so the session is not left held
                // and the progress display finishes.
                owner.database.release();
                if (notifier != null)
                    notifier.notifyDone();
            }
        } catch (Exception e) {
        	owner.handleError(e);
        }
    }
}
