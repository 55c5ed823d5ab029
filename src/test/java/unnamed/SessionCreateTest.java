/*
 * Exercises a freshly created session in two ways: the schema's rule on which child types a parent
 * accepts, and rollback undoing unsaved edits. Both tests release the lock in finally, so a failed
 * assertion does not leave it held.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionCreateTest {

	@TempDir
	File dir;

	@Test
	void schemaRefusesAChildTypeItsParentDoesNotTake() {
		DatabaseSession db = SessionFixture.create(dir);
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object folders = DatabaseSchema.getFolders(s);
			// A task context is refused under the folders root but accepted under the task context
			// list.
			assertThrows(IllegalArgumentException.class, () -> s.addNode(folders, "jla:TaskContext"));
			Object context = s.addNode(DatabaseSchema.getTaskContextList(s), "jla:TaskContext");
			assertEquals(1, DatabaseSchema.listTaskContexts(s).size());
			assertEquals(context, DatabaseSchema.findChildById(s.getId(context), s));
		} finally {
			db.release();
		}
	}

	@Test
	void unsavedChangesAreRevertedByRollback() {
		DatabaseSession db = SessionFixture.create(dir);
		Object folder = SessionFixture.addFolderWithNote(db, "Home", "keys");
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			s.setStringProperty(folder, "jlas:title", "Renamed");
			s.addNode(folder, NoteType.NOTE_TYPE_NAME);
			assertEquals(true, s.isChanged());
			s.rollback();
			assertEquals("Home", s.getStringProperty(folder, "jlas:title"));
			// The fixture saved one note, so a count of 1 shows that the added note was dropped as
			// well as the title restored.
			assertEquals(1, s.getChildIterator(folder).getCount());
		} finally {
			db.release();
		}
	}
}
