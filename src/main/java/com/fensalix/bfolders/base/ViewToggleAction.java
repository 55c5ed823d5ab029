package com.fensalix.bfolders.base;

/**
 * Accepting cancels the edit. Finishing discards pending changes.
 */
class ViewToggleAction implements ValueListener {
    final AbstractFolderController owner;

    ViewToggleAction(AbstractFolderController owner) {
        this.owner = owner;
    }

    public void onValue(Object value) {
        owner.saveEdit();
    }

    public void onFinished() {
        owner.discardChanges();
    }
}
