/*
 * Repairs a root that holds more than one child with the trash id or the task-context-list id. For
 * each id, the child created earliest is kept, the children of the other matches are handed to it
 * with replaceNode, and those other matches are deleted. A message is then added to the list.
 * fixDuplicates handles trash first, then the task-context list. If there is zero or one match,
 * nothing changes and no message is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class DuplicateFixer {

    /**
     * Runs the trash merge before the task-context merge.
     */
    static void fixDuplicates(List messages, ItemSession session) throws RepositoryException, WrappedException2, DataException2 {
        mergeDuplicateTr(messages, session);
        mergeDuplicateTc(messages, session);
    }

    private static void mergeDuplicateTc(List messages, ItemSession session) throws RepositoryException, WrappedException2, DataException2 {

        Object root = session.getRoot();

        // find all nodes with the TC id
        List<Object> candidates = new ArrayList<Object>();
        // Only direct children of the root are checked.
        ValueAccessor vc = session.getChildIterator(root);
        while (vc.isEnabled()) {
            Object node = vc.getValue();
            if (DatabaseSchema.TASK_CONTEXT_LIST_ID.equals(session.getId(node))) {
                candidates.add(node);
            }
        }

        // merge if there are more than one
        if (candidates.size() > 1) {

            // choose the oldest
            long minCTime = Long.MAX_VALUE;
            Object keeper = null;

            for (Object node : candidates) {

                long ctime = DatabaseSchema.getCreatedTime(node, session);
                if (ctime < minCTime) {
                    minCTime = ctime;
                    keeper = node;
                }
            }

            // move children over to the winner
            // and remove duplications
            for (Object node : candidates) {
                // Children are moved before their old parent is deleted.
                if (node != keeper) {
                    for (Object child : session.listChildren(node)) {
                        session.replaceNode(keeper, child);
                    }
                    session.deleteNode(node);
                }
            }
            // A message is added only when a merge has taken place.
            messages.add("DUPTC - fixed");
        }
    }

    /**
     * Same steps as mergeDuplicateTc, matching TRASH_ID instead.
     */
    private static void mergeDuplicateTr(List messages, ItemSession session) throws RepositoryException, WrappedException2, DataException2 {

        Object root = session.getRoot();

        // find all nodes with the TR id
        List<Object> candidates = new ArrayList<Object>();
        ValueAccessor vc = session.getChildIterator(root);
        while (vc.isEnabled()) {
            Object node = vc.getValue();
            if (DatabaseSchema.TRASH_ID.equals(session.getId(node))) {
                candidates.add(node);
            }
        }

        // merge if there are more than one
        if (candidates.size() > 1) {

            // choose the oldest
            long minCTime = Long.MAX_VALUE;
            Object keeper = null;

            for (Object node : candidates) {

                long ctime = DatabaseSchema.getCreatedTime(node, session);
                if (ctime < minCTime) {
                    minCTime = ctime;
                    keeper = node;
                }
            }

            // move children over to the winner
            // and remove duplications
            for (Object node : candidates) {

                if (node != keeper) {
                    for (Object child : session.listChildren(node)) {
                        session.replaceNode(keeper, child);
                    }
                    session.deleteNode(node);
                }
            }

            // Appears at most once per call, however many duplicates were merged.
            messages.add("DUPTR - fixed");
        }
    }

}
