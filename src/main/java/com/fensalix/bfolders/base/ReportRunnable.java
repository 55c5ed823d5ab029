/*
 * Shows the message builder's text, read when run executes, as a Report notice via the checker's
 * owner.
 */
package com.fensalix.bfolders.base;

class ReportRunnable implements Runnable {

	final DatabaseRepairTask checker;

	private final StringBuilder message;

	ReportRunnable(DatabaseRepairTask checker, StringBuilder message) {
		this.checker = checker;
		this.message = message;
	}

	public void run() {
		checker.owner.showNotice("Report", message.toString());
	}
}
