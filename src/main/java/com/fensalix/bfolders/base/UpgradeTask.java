/*
 * Imports data under the given label with upgrade and saving messages, and wraps any failure in
 * InvocationTargetException.
 */
package com.fensalix.bfolders.base;

import java.lang.reflect.InvocationTargetException;

import unnamed.Notifier;

class UpgradeTask implements ProgressTask {

    final AbstractFolderController owner;
	private final String label;

	UpgradeTask(AbstractFolderController owner, String label) {
        this.owner = owner;
        this.label = label;
    }

    public void run(Notifier notifier) throws InvocationTargetException {
        try {
            owner.database.importData(label,false, notifier, "Upgrading the database. Please wait.","Saving");
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        }
    }
}
