package com.fensalix.bfolders.base;

import unnamed.ApplicationException2;
import unnamed.LockConflictException;

/**
 * Creates a folder with the given title below the current folder (addFolder adds it).
 */
class NewFolderAction implements ValueListener {
    final AbstractFolderController owner;

    NewFolderAction(AbstractFolderController owner) {
        this.owner = owner;
    }

    /**
     * The value must be a String. Lock conflicts and application errors are reported, and other
     * exceptions propagate.
     */
    public void onValue(Object value) {
        try {
            owner.addFolder((String) value);
        } catch (LockConflictException e) {
            owner.handleError(e);
        } catch (ApplicationException2 e) {
            owner.handleError(e);
        }
    }

    public void onFinished() {
    }

}
