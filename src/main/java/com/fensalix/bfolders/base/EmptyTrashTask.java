/*
 * Removes every item under the trash root in one transaction and saves with progress. Errors reach
 * the caller wrapped in InvocationTargetException. The controller's session is acquired once and
 * released in the finally block, including on the early return.
 */
package com.fensalix.bfolders.base;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.CommandSource;
import unnamed.DatabaseSchema;
import unnamed.ItemSession;
import unnamed.Notifier;
import unnamed.ValueAccessor;

class EmptyTrashTask implements ProgressTask {

	final AbstractFolderController owner;

    EmptyTrashTask(AbstractFolderController owner) {
        this.owner = owner;
    }

    public void run(Notifier notifier) throws InvocationTargetException {
        try {
            ItemSession session = owner.database.acquire(CommandSource.USER_COMMAND);
            try {
                session.beginTransaction();
                // An empty trash returns before any progress is reported, and the session is still
                // released.
                if (!owner.state.hasChildren(session))
                    return;
                Object trashRoot = DatabaseSchema.getTrash(session);

                // A null notifier is allowed, so each progress call is guarded.
                if (notifier != null)
                    notifier.notifyItem("Empting trash", 0);
                // The children are collected first, so no node is removed while the child iterator
                // is still walking the trash.
                ArrayList nodes = new ArrayList();
                ValueAccessor ai = session.getChildIterator(trashRoot);
                while (ai.isEnabled()) {
                    nodes.add(ai.getValue());
                }
                for (Iterator j = nodes.iterator(); j.hasNext();) {
                    Object trashItem = j.next();
                    session.removeNode(trashItem);
                    if (notifier != null)
                        notifier.notifyCount(1);
                }
                session.saveWithProgress(notifier, "Saving");

                if (notifier != null)
                    notifier.notifyDone();
            } finally {
                owner.database.release();
            }
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        }
    }
};
