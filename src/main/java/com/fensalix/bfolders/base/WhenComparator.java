/*
 * Sorts items by their jla:when date, newest first, because v2 is compared to v1. A session is
 * acquired and released for each comparison, and any exception is reported and the pair treated as
 * equal.
 */
package com.fensalix.bfolders.base;

import java.util.Calendar;
import java.util.Comparator;

import unnamed.CommandSource;
import unnamed.ItemSession;

public class WhenComparator implements Comparator {

	AbstractFolderController owner;

	public WhenComparator(AbstractFolderController owner) {
		this.owner = owner;
	}

	public int compare(Object o1, Object o2) {
		try {
			ItemSession session = AbstractFolderController.getDatabase().acquire(CommandSource.USER_COMMAND);
			try {
				Calendar v1 = session.getDateProperty(o1, "jla:when");
				Calendar v2 = session.getDateProperty(o2, "jla:when");
				return v2.compareTo(v1);
			} finally {
				AbstractFolderController.getDatabase().release();
			}
		} catch (Exception e) {
			owner.handleError(e);
			return 0;
		}
	}
}
