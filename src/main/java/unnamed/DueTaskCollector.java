/*
 * Record handler that gathers each visited item that is a task due today or overdue; callers read
 * the gathered items back through getFieldNames.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.fensalix.bfolders.base.AbstractFolderController;
import com.fensalix.bfolders.base.DateFormatters;

public class DueTaskCollector implements RecordHandler {
	
	private AbstractFolderController storage;
	private List tasks = new ArrayList();
	
	public DueTaskCollector(AbstractFolderController storage) {
		this.storage = storage;
	}

	public void handle(Object item, DateFormatters dateFormatters,
			ItemSession session) {
		if (isDueOrOverdue(item, dateFormatters, session)) {
			tasks.add(item);
		}
	}

	private boolean isDueOrOverdue(Object item, DateFormatters dateFormatters,
			ItemSession session) {
		try {
			if ("jla:Task".equals(session.getTypeName(item))) { //$NON-NLS-1$
				TaskType taskType = TaskType.getInstance();
				TaskState itemState = taskType.getTaskState(session, item,
						dateFormatters);
				if (itemState == TaskState.DUE_TODAY
						|| itemState == TaskState.OVERDUE) {
					return true;
				}
			}
		}
		catch (ApplicationException2 e) {
			storage.handleError(e);
		}
		return false;
	}

	/**
	 * Returns the live list, not a copy, so later handle calls keep adding to what callers hold.
	 */
	public List getFieldNames() {
		return tasks;
	}

}
