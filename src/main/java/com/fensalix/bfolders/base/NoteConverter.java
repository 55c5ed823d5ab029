/*
 * Turns selected notes into tasks through copyNoteAsTask and inserts each task beside its note,
 * under the parent the view strategy gives. The notes are then removed in a second pass. Nothing
 * happens unless every selected item is a note. The tasks become the new selection, or null if
 * none were made, and the session is saved.
 */
package com.fensalix.bfolders.base;

import java.util.ArrayList;

import unnamed.AppException;
import unnamed.CommandSource;
import unnamed.ItemSession;

class NoteConverter implements ValueListener {

	final AbstractFolderController owner;

	NoteConverter(AbstractFolderController owner) {
		this.owner = owner;
	}

	public void onValue(Object value) {
		try {
			ItemSession session = AbstractFolderController.database.acquire(CommandSource.USER_COMMAND);
			try {
				if (!owner.state.areAllNotes(session)) {
					return;
				}

				Object[] items = owner.state.getSelectedItems();
				ArrayList replaced = new ArrayList();

				for (Object carry : items) {
					if ("jla:Note".equals(session.getTypeName(carry))) {
						Object parent = owner.state.getStrategy().transform(carry, session);
						Object carry2 = owner.copyNoteAsTask(parent, carry, session);
						replaced.add(carry2);
						session.replaceNodeWith(parent, carry2, carry, false);
					}
				}

				for (Object carry : items) {
					if ("jla:Note".equals(session.getTypeName(carry))) {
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
		} catch (AppException e) {
			owner.handleError(e);
		}
	}

	public void onFinished() {
	}
}
