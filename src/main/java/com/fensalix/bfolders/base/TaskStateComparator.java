/*
 * Orders tasks and task lists first by state rank, then by priority ordinal, then by comparing
 * each item's position relative to its strategy-derived parent. Tasks rank by their TaskState
 * ordinal, and task lists rank as COMPLETE or DORMANT. Other types, and lookups that failed after
 * handleError, rank 0. One session is held across each whole comparison.
 */
package com.fensalix.bfolders.base;

import java.util.Comparator;

import unnamed.ApplicationException2;
import unnamed.CommandSource;
import unnamed.ItemSession;
import unnamed.TaskListType;
import unnamed.TaskState;
import unnamed.TaskType;

public class TaskStateComparator implements Comparator {

	DateFormatters sortOrder;

	AbstractFolderController owner;

	public TaskStateComparator(AbstractFolderController owner, DateFormatters sortOrder) {
		this.owner = owner;
		this.sortOrder = sortOrder;
	}

	private int rankOf(Object o1, ItemSession session) {
		try {
			String type1 = session.getTypeName(o1);
			if ("jla:Task".equals(type1)) {
				return TaskType.getInstance().getTaskState(session, o1, sortOrder).ordinal();
			} else if ("jla:TaskList".equals(type1)) {
				return TaskListType.isComplete(session, o1, sortOrder) ? TaskState.COMPLETE.ordinal() : TaskState.DORMANT
						.ordinal();
			}
		} catch (ApplicationException2 ex) {
			owner.handleError(ex);
		}
		return 0;
	}

	public int compare(Object o1, Object o2) {
		try {
			ItemSession session = AbstractFolderController.getDatabase().acquire(CommandSource.UI_UPDATING);
			try {
				int rank1 = rankOf(o1, session);
				int rank2 = rankOf(o2, session);

				if (rank1 != rank2) {
					// Ranks are non-negative ordinals, so this subtraction cannot overflow.
					return rank1 - rank2;
				}

				int pri1 = TaskType.getInstance().getPriority(session, o1).ordinal();
				int pri2 = TaskType.getInstance().getPriority(session, o2).ordinal();

				if (pri1 != pri2) {
					return pri1 - pri2;
				}

				return session.compareNodes(ViewState.getInstance().getStrategy().transform(o1, session), o1)
						- session.compareNodes(ViewState.getInstance().getStrategy().transform(o2, session), o2);
			} finally {
				AbstractFolderController.getDatabase().release();
			}
		} catch (Exception e) {
			owner.handleError(e);
			return 0;
		}
	}
}
