/*
 * Runnable that passes a stored failure to the owner's reportError when it is run.
 */
package com.fensalix.bfolders.base;

class ShowErrorTask implements Runnable {
	final AbstractFolderController owner;

	private final Throwable failure;

	ShowErrorTask(AbstractFolderController owner, Throwable failure) {
		this.owner = owner;
		this.failure = failure;
	}

	public void run() {
		owner.reportError(failure);
	}
}
