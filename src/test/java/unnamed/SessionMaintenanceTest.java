/*
 * Covers maintenance operations on a session. The first test drops the pending remains of deleted
 * items. The second repairs a second trash node. The third deletes the database folder so that a
 * new database can be created in its place. The repair test reads its outcome from the problems
 * list that applyAll fills.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionMaintenanceTest {

	@TempDir
	File dir;

	@Test
	void optimizeDropsTheGhostsOfDeletedItems() {
		DatabaseSession db = SessionFixture.create(dir);
		Object folder = SessionFixture.addFolderWithNote(db, "Gone", "soon");
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			s.removeNode(folder);
			s.save();
		} finally {
			db.release();
		}
		// DatabaseOptimizeTask
		s = db.acquire(CommandSource.USER_COMMAND);
		try {
			assertFalse(s.isChanged());
			// Removing the saved folder leaves two entries pending, matching the folder and its
			// one note; after saveWithProgress a second pass finds 0.
			assertEquals(2, s.deletePending(null, "Optimizing"));
			s.saveWithProgress(null, "Saving");
			assertEquals(0, s.deletePending(null, "Optimizing"));
		} finally {
			db.release();
		}
	}

	@Test
	void repairMergesADuplicateTrash() {
		DatabaseSession db = SessionFixture.create(dir);
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		Object note;
		try {
			// A second node with the trash's fixed id, a crt of Long.MAX_VALUE and a note gives
			// the repair a duplicate trash to find.
			Object copy = s.addNodeWithId(s.getRoot(), "jla:Trash", "jla:trash", DatabaseSchema.TRASH_ID);
			s.setLongProperty(copy, "jla:crt", Long.MAX_VALUE);
			note = s.addNode(copy, NoteType.NOTE_TYPE_NAME);
			s.save();
		} finally {
			db.release();
		}
		// DatabaseRepairTask
		List problems = new ArrayList();
		db.applyAll(problems, null, "Repairing database", "Saving");
		// This string is the entry applyAll adds to problems when it merges the duplicate.
		assertTrue(problems.contains("DUPTR - fixed"));

		s = db.acquire(CommandSource.USER_COMMAND);
		try {
			// Root is back to three children after the merge, and the note from the duplicate now
			// sits first in the remaining trash.
			assertEquals(3, s.getChildIterator(s.getRoot()).getCount());
			assertEquals(note, s.getChildAt(DatabaseSchema.getTrash(s), 0));
		} finally {
			db.release();
		}
	}

	@Test
	void deleteRemovesTheDatabaseAndANewOneCanBeMade() {
		DatabaseSession db = SessionFixture.create(dir);
		SessionFixture.addFolderWithNote(db, "All", "of it");
		// EclipseApplication.showLockScreen, after "Delete database" or too many wrong passwords
		db.compact();
		// compact removes the whole database folder and the password protection, after which
		// createNew works again on the same session with another password.
		assertFalse(new File(dir, "database").exists());
		assertFalse(db.isPasswordProtected());

		db.createNew("Other-3", false, 30000, 1, (short) 256);
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			assertEquals(0, s.getChildIterator(DatabaseSchema.getFolders(s)).getCount());
		} finally {
			db.release();
		}
	}
}
