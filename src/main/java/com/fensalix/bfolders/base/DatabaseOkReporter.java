/*
 * Runnable that shows a Report notice through the checker's owner saying the database is OK.
 */
package com.fensalix.bfolders.base;

class DatabaseOkReporter implements Runnable {

	final DatabaseRepairTask checker;

	DatabaseOkReporter(DatabaseRepairTask checker) {
		this.checker = checker;
	}

	public void run() {
		checker.owner.showNotice("Report", "The database is OK.");
	}
}
