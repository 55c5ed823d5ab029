/*
 * A virtual folder listing the tasks of one context, or of no context when the Guid is null. Its
 * records come from a TaskFilter over that context, and its value points back to the owning
 * agenda.
 */
package com.fensalix.bfolders.base;

import unnamed.CellType;
import unnamed.DatabaseSchema;
import unnamed.Guid;
import unnamed.ItemSession;
import unnamed.RecordHandler;
import unnamed.TaskContextType;
import unnamed.TaskFilter;

public class TaskContextFolder extends Selection {

    AgendaFolder agenda;

    Guid context;

    private RecordHandler items;

    public TaskContextFolder(Guid context, AgendaFolder agenda) {
        this.agenda = agenda;
        this.context = context;
        // The filter keeps the same context, so a null context filters the tasks without one.
        this.items = new TaskFilter(this.context);
    }

	@Override
	public Object[] getChildren() {
        // The children are the field names from the filter.
        return items.getFieldNames().toArray();
    }

    @Override
    public Object getValue() {
        return agenda;
    }

    @Override
    public Object[] getDisplayChildren() {
        // Shows no sub-folders in the tree, even when getChildren returns items.
        return new Object[] {};
    }

	@Override
	public String getLabel(DateFormatters formatters, ItemSession session) {
        // Three spaces and the count in parentheses. For example, 4 tasks in the null context give
        // "(No context)   (4)".
        String count = "   (" + String.valueOf(items.getFieldNames().size()) + ")";
        if (context == null)
            return "(No context)" + count;
        Object contextNode = DatabaseSchema.findChildById(context, session);
        String r = TaskContextType.getInstance().getTitle(session, contextNode, formatters) + count;
        return r;
    }

	@Override
	public CellType getType() {
		return CellType.TASK_CONTEXT_VIRTUAL_FOLDER;
	}

    /**
     * Two folders are equal when their contexts are equal, including two null contexts. The agenda
     * is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TaskContextFolder) {
            TaskContextFolder otherTaskContextFolder = (TaskContextFolder) obj;
            if (context == null)
                if (otherTaskContextFolder.context == null)
                    return true;
                else
                    return false;
            else
                return context.equals(otherTaskContextFolder.context);
        } else
            return false;
    }

    @Override
    public RecordHandler getStore() {
        return items;
    }
}
