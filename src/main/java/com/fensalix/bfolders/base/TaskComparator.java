/*
 * Orders tasks first by the depth of their context in the context tree, then by priority. Each
 * comparison acquires and releases its own database session.
 */
package com.fensalix.bfolders.base;

import java.util.Calendar;
import java.util.Comparator;

import unnamed.CommandSource;
import unnamed.DatabaseSchema;
import unnamed.Guid;
import unnamed.ItemSession;
import unnamed.TaskType;

public class TaskComparator implements Comparator {

    Calendar startDate = BaseUtils.getCalendar();

    Calendar endDate = BaseUtils.getUtcCalendar();

    AbstractFolderController owner;

    public TaskComparator(AbstractFolderController owner) {
        this.owner = owner;
    }

    /**
     * Non-tasks, tasks without a context and tasks whose context is not found get 0. Any other
     * task gets 1 plus the position compareNodes gives between the context list root and its
     * context node.
     */
    private int depthOf(Object item, ItemSession session) {
        int result;
        if ("jla:Task".equals(session.getTypeName(item))) {
            Guid contextGuid = session.getIdProperty(item, "jla:context");
            if (contextGuid== null)
                return 0;
            Object contextNode = DatabaseSchema.findChildById(contextGuid, session);
            if (contextNode== null)
                return 0;
            Object contextRoot = DatabaseSchema.getTaskContextList(session);
            int depth = session.compareNodes(contextRoot, contextNode);
            result = 1 + depth;
        } else {
            result = 0;
        }
        return result;
    }

    public int compare(Object o1, Object o2) {
        int r;

        try {
            ItemSession session = AbstractFolderController.getDatabase().acquire(CommandSource.UI_UPDATING);
            try {
                int d1 = depthOf(o1, session);
                int d2 = depthOf(o2, session);
                if (d1 != d2) {
                    // Smaller depth sorts first. For example, depths 1 and 3 give -2.
                    r = d1 - d2;
                } else {
                    // On equal depth, the lower priority ordinal sorts first.
                    r = TaskType.getInstance().getPriority(session, o1).ordinal()
                            - TaskType.getInstance().getPriority(session, o2).ordinal();
                }
            } finally {
                AbstractFolderController.getDatabase().release();
            }
        } catch (Exception e) {
            // After an error, the pair counts as equal, so a sort can go on but its order may be
            // partial.
            owner.handleError(e);
            return 0;
        }
        return r;
    }

}
