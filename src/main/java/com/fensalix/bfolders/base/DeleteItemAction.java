/*
 * Wraps the single target in a one-element array so the controller's deleteItems does the work,
 * with the flag true. Any exception from acquiring, deleting or releasing goes to handleError and
 * is not thrown.
 */
package com.fensalix.bfolders.base;

import unnamed.CommandSource;
import unnamed.ItemSession;

/**
 * Deletes one target item inside a user-command session. The value is ignored.
 */
class DeleteItemAction implements ValueListener {
    final AbstractFolderController owner;
    private final Object target;

    DeleteItemAction(AbstractFolderController owner, Object target) {
        this.owner = owner;
        this.target = target;
    }

    public void onValue(Object value) {
        try {
            ItemSession session = owner.database.acquire(CommandSource.USER_COMMAND);
            try {
                owner.deleteItems(new Object[] { target }, true, session);
            } finally {
                // Being in finally keeps each successful acquire paired with one release, even
                // when deleteItems throws.
                owner.database.release();
            }
        } catch (Exception e) {
            owner.handleError(e);
        }
    }

    public void onFinished() {
    }
}
