package com.fensalix.bfolders.base;

/**
 * Resets and then immediately expires the auto-lock timer of the sync task's controller.
 */
class ViewRefresher   implements Runnable {

    final SyncTask2 owner;

	ViewRefresher(SyncTask2 owner) {
        this.owner = owner;
	}

	/**
	 * The cast throws ClassCastException unless the task's owner is an AbstractFolderController.
	 */
	public void run() {
    	((AbstractFolderController) owner.owner).autoLockTimer.touch();
    	((AbstractFolderController) owner.owner).autoLockTimer.forceExpire();
    }
}
