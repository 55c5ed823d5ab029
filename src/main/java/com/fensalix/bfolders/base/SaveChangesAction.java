package com.fensalix.bfolders.base;

/**
 * Accepting saves the edit. Finishing discards pending changes.
 */
class SaveChangesAction implements ValueListener {
    final AbstractFolderController owner;

    SaveChangesAction(AbstractFolderController owner) {
        this.owner = owner;
    }

    public void onValue(Object value) {
        owner.saveEdit();
    }

    public void onFinished() {
        owner.discardChanges();
    }
}
