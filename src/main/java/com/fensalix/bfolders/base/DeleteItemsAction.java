/*
 * Hands the whole targets array to the controller's deleteItems at once, so every target is
 * deleted under one acquire and one release. Failures from acquiring, deleting or releasing go to
 * handleError and are not thrown.
 */
package com.fensalix.bfolders.base;

import unnamed.CommandSource;
import unnamed.ItemSession;

/**
 * Deletes all target items in a single user-command session. The value is ignored.
 */
class DeleteItemsAction implements ValueListener {
    final AbstractFolderController owner;
    private final Object[] targets;

    DeleteItemsAction(AbstractFolderController owner ,Object[] targets) {
        this.owner = owner;
        this.targets = targets;
    }

    public void onValue(Object value) {
        try {
            ItemSession session = owner.database.acquire(CommandSource.USER_COMMAND);
            try {
                owner.deleteItems( targets , true, session);
            } finally {
                // Releasing in finally pairs the acquire with one release even when deleteItems
                // throws partway through the targets.
                owner.database.release();
            }
        } catch (Exception e) {
            owner.handleError(e);
        }
    }

    public void onFinished() {
    }
}
