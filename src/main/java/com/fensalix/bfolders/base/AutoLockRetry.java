package com.fensalix.bfolders.base;

/**
 * Resets and then immediately expires the auto-lock timer of the timeout's controller.
 */
class AutoLockRetry   implements Runnable {

    final AutoLockTimeout owner;

	AutoLockRetry(AutoLockTimeout owner) {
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
