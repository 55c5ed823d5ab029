/*
 * Checks that rollback discards unsaved work. An edited note reads back as it was, both in the
 * session and after the database is unlocked again. A newly added item disappears and leaves the
 * session unchanged. A folder added with an empty title is saved, and its type reports the empty
 * title.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Edit, then Cancel without saving: AbstractFolderController.revertEdit rolls the session back. */
class ItemEditTest {

	@TempDir
	File dir;

	@Test
	void cancellingAnEditLeavesTheItemAsItWas() {
		DatabaseSession db = SessionFixture.create(dir);
		Object folder = SessionFixture.addFolderWithNote(db, "Work", "as entered");
		// The session is acquired with the edit-dialog source rather than the USER_COMMAND source
		// used elsewhere.
		ItemSession s = db.acquire(CommandSource.UI_EDIT_ITEM);
		try {
			s.setStringProperty(s.getChildAt(folder, 0), "jlas:note", "changed");
			s.rollback();
			assertEquals("as entered", s.getStringProperty(s.getChildAt(folder, 0), "jlas:note"));
			// If rollback had left the edit pending, this save would write it; the check after
			// reopening shows that it did not.
			s.save();
		} finally {
			db.release();
		}
		db.discardPending();

		db = SessionFixture.unlock(dir, SessionFixture.PASSWORD);
		s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object reopened = s.getChildAt(DatabaseSchema.getFolders(s), 0);
			assertEquals("as entered", s.getStringProperty(s.getChildAt(reopened, 0), "jlas:note"));
		} finally {
			db.release();
		}
	}

	@Test
	void cancellingANewItemDropsIt() {
		DatabaseSession db = SessionFixture.create(dir);
		Object folder = SessionFixture.addFolderWithNote(db, "Work", "one");
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object added = s.addNode(folder, "jla:Password");
			s.setStringProperty(added, "jlas:title", "Mail");
			s.rollback();
			// Only the note made by addFolderWithNote remains.
			assertEquals(1, s.getChildIterator(folder).getCount());
			// isChanged being false means the rollback left nothing for a later save to write.
			assertFalse(s.isChanged());
		} finally {
			db.release();
		}
	}

	@Test
	void aFolderWithAnEmptyTitleIsKeptAndListedUnnamed() {
		DatabaseSession db = SessionFixture.create(dir);
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			// addFolder passes the dialog's text as it is
			Object folder = DatabaseSchema.addFolder(DatabaseSchema.getFolders(s), "", s);
			s.save();
			// getTitle on the folder type returns the empty string as stored, with no substitute
			// label.
			assertEquals("", TypeRegistry.find("jla:Folder").getTitle(s, folder, new com.fensalix.bfolders.base.DateFormatters()));
		} finally {
			db.release();
		}
	}
}
