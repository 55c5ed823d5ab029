/*
 * Pastes the state's secondary items under the current parent inside one transaction. When the
 * secondary flag is set, the items themselves are placed. Otherwise each item is first deep-copied
 * with copyTree and the copies are placed. If something is selected, items are inserted relative
 * to it. The pasted items then become the selection, and any failure is rethrown as an
 * InvocationTargetException.
 */
package com.fensalix.bfolders.base;

import java.lang.reflect.InvocationTargetException;

import unnamed.CommandSource;
import unnamed.DataException2;
import unnamed.ItemSession;
import unnamed.Notifier;

class PasteCommand implements ProgressTask {

	final AbstractFolderController owner;

	/**
	 * Passed as the last argument of replaceNodeWith for each insertion relative to the selection.
	 */
	boolean copyOnPaste;

	public PasteCommand(AbstractFolderController owner, boolean copyOnPaste) {
		this.owner = owner;
		this.copyOnPaste = copyOnPaste;
	}

	@Override
	public void run(Notifier progress) throws InvocationTargetException {
		try {
			ItemSession session = AbstractFolderController.database.acquire(CommandSource.USER_COMMAND);
			session.beginTransaction();
			try {
				if (!owner.state.canMergeSecondary(session)) {
					throw new CommandException("Cannot execute command");
				}

				Object[] items = owner.state.getSecondary();
				// A null secondary array ends the command without saving, after the transaction
				// has begun; the finally block still releases the database.
				if (items == null) {
					return;
				}

				Object selection = owner.state.getSelectedItem();
				Object parent = owner.state.getParent();

				try {
					if (owner.state.isSecondaryFlag()) {
						if (selection == null) {
							for (Object carry : items) {
								session.replaceNode(parent, carry);
							}
						} else {
							for (int i = items.length - 1; i >= 0; i--) {
								session.replaceNodeWith(parent, items[i], selection, copyOnPaste);
							}
						}
					} else {
						if (progress != null) {
							progress.notifyItem("Copying", 0);
						}
						try {
							for (int i = 0; i < items.length; i++) {
								// The array is overwritten in place with the copies, so the later
								// insertions and the new selection refer to the copies, not the
								// originals.
								items[i] = session.copyTree(parent, items[i]);
							}

							if (selection != null) {
								for (int i = items.length - 1; i >= 0; i--) {
									session.replaceNodeWith(parent, items[i], selection, copyOnPaste);
								}
							}
						} finally {
							if (progress != null) {
								progress.notifyDone();
							}
						}
					}

					session.saveWithProgress(progress, "Saving");

					owner.state.setSelectedItems(items);
				} catch (IllegalArgumentException ex) {
					throw new CommandException("Incompatible item type");
				} catch (DataException2 ex) {
					throw new CommandException("Cannot paste a folder into a child folder or into itself.");
				}
			} finally {
				AbstractFolderController.database.release();
			}
		} catch (Exception e) {
			throw new InvocationTargetException(e);
		}
	}
}
