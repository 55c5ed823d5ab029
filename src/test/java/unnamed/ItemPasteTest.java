/*
 * Drives the session calls behind paste and drag and drop. replaceNode moves a node to the end of
 * a new parent. replaceNodeWith puts a node before (true) or after (false) a sibling. copyTree
 * duplicates a subtree, which is then placed. Moving a folder into itself or into its own
 * descendant raises DataException2. Each test starts from a folder holding one note made by
 * SessionFixture.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cut/Copy and Paste (PasteCommand) and drag and drop (copyItems, dropItemsInto) on the session. */
class ItemPasteTest {

	@TempDir
	File dir;

	@Test
	void cutAndPasteRestoresAnItemFromTheTrash() {
		DatabaseSession db = SessionFixture.create(dir);
		Object work = SessionFixture.addFolderWithNote(db, "Work", "keep me");
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object note = s.getChildAt(work, 0);
			// The note is first cut to the trash and saved, so the paste below starts from a
			// saved, trashed state.
			s.replaceNode(DatabaseSchema.getTrash(s), note);
			s.save();
			// PasteCommand, cut, nothing selected: appended to the parent
			s.replaceNode(work, note);
			s.save();
			// The trash is empty afterwards, so replaceNode moved the note rather than copying it.
			assertEquals(0, s.getChildIterator(DatabaseSchema.getTrash(s)).getCount());
			assertEquals("keep me", s.getStringProperty(s.getChildAt(work, 0), "jlas:note"));
		} finally {
			db.release();
		}
	}

	@Test
	void aFolderCannotBePastedIntoItselfOrItsChild() {
		DatabaseSession db = SessionFixture.create(dir);
		Object work = SessionFixture.addFolderWithNote(db, "Work", "n");
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object child = DatabaseSchema.addFolder(work, "Child", s);
			// Both the folder itself and its child "Child" are refused as targets, since either
			// move would put the folder inside itself.
			assertThrows(DataException2.class, () -> s.replaceNode(work, work));
			assertThrows(DataException2.class, () -> s.replaceNode(child, work));
		} finally {
			db.release();
		}
	}

	@Test
	void copyingAFolderCopiesItsContentNextToTheSelection() {
		DatabaseSession db = SessionFixture.create(dir);
		Object work = SessionFixture.addFolderWithNote(db, "Work", "inside");
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object root = DatabaseSchema.getFolders(s);
			Object home = DatabaseSchema.addFolder(root, "Home", s);
			// PasteCommand, copy, "Work" selected, pasted after it
			Object copy = s.copyTree(root, work);
			s.replaceNodeWith(root, copy, work, false);
			s.save();
			assertEquals(copy, s.getChildAt(root, 1));
			assertEquals(home, s.getChildAt(root, 2));
			assertEquals("Work", SessionFixture.titleAt(s, root, 1));
			assertEquals("inside", s.getStringProperty(s.getChildAt(copy, 0), "jlas:note"));
			// The original still has its one note, so copying did not take its children.
			assertEquals(1, s.getChildIterator(work).getCount());
		} finally {
			db.release();
		}
	}

	@Test
	void dropsGoBeforeIntoOrAfterTheTarget() {
		DatabaseSession db = SessionFixture.create(dir);
		Object work = SessionFixture.addFolderWithNote(db, "Work", "a");
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object a = s.getChildAt(work, 0);
			Object b = s.addNode(work, "jla:Note");
			Object home = DatabaseSchema.addFolder(DatabaseSchema.getFolders(s), "Home", s);
			// With true, b goes before a, giving b, a. The next call with false moves b after a,
			// giving a, b, so b is at index 1.
			s.replaceNodeWith(work, b, a, true);
			assertEquals(b, s.getChildAt(work, 0));
			s.replaceNodeWith(work, b, a, false);
			assertEquals(b, s.getChildAt(work, 1));
			// replaceNode into another folder appends; home was empty, so b lands at index 0.
			s.replaceNode(home, b);
			assertEquals(b, s.getChildAt(home, 0));
		} finally {
			db.release();
		}
	}
}
