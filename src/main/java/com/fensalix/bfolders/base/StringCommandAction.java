package com.fensalix.bfolders.base;

import unnamed.ApplicationException2;
import unnamed.LockConflictException;

/**
 * Renames the selected item to the given value.
 */
class StringCommandAction implements ValueListener {
    final AbstractFolderController owner;

    StringCommandAction(AbstractFolderController owner) {
        this.owner = owner;
    }

    /**
     * The value must be a String. Lock conflicts and application errors are reported, and other
     * exceptions propagate.
     */
    public void onValue(Object value) {
        try {
            owner.renameItem((String) value);
        } catch (LockConflictException e) {
            owner.handleError(e);
        } catch (ApplicationException2 e) {
            owner.handleError(e);
        }
    }

    public void onFinished() {
    }

}
