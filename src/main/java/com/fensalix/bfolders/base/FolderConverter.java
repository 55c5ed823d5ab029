/*
 * Turns each selected folder into a copy built by runCopyFolderAsTaskList and places the copy
 * beside the original under the parent the view strategy gives. The originals are then deleted.
 * Nothing happens unless all selected items are folders. Afterwards the copies become the
 * selection, or the selection is cleared if none were made, and the session is saved before it is
 * released.
 */
package com.fensalix.bfolders.base;

import java.util.ArrayList;

import unnamed.CommandSource;
import unnamed.ItemSession;
import unnamed.AppException;

class FolderConverter implements ValueListener {

	final AbstractFolderController owner;

	FolderConverter(AbstractFolderController owner) {
		this.owner = owner;
	}

	public void onValue(Object value) {
		try {
			ItemSession session = AbstractFolderController.database.acquire(CommandSource.UI_DIALOG_OPEN);
			try {
				if (!owner.state.areAllFolders(session)) {
					return;
				}

				Object[] items = owner.state.getSelectedItems();
				ArrayList replaced = new ArrayList();

				for (Object carry : items) {
					if ("jla:Folder".equals(session.getTypeName(carry))) {
						Object target = owner.state.getStrategy().transform(carry, session);
						Object carry2 = AbstractFolderController.runCopyFolderAsTaskList(owner, carry, target, session);
						session.replaceNodeWith(target, carry2, carry, false);
						replaced.add(carry2);
					}
				}

				// Originals are removed only after every copy has been made and inserted, in a
				// separate second pass.
				for (Object carry : items) {
					if ("jla:Folder".equals(session.getTypeName(carry))) {
						session.removeNode(carry);
					}
				}

				if (replaced.size() > 0) {
					owner.state.setSelectedItems(replaced.toArray());
				} else {
					owner.state.setSelectedItems((Object[])null);
				}

				session.save();
			} finally {
				AbstractFolderController.database.release();
			}
		} catch (IllegalArgumentException e) {
			owner.showMessage("Conversion problem", "The folder contains items that cannot be converted.");
		} catch (AppException e) {
			owner.handleError(e);
		}
	}

	public void onFinished() {
	}
}
