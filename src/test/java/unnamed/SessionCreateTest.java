package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.Calendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionCreateTest {

	@TempDir
	File dir;

	@Test
	void itemsOfSeveralKindsSurviveSaveCloseAndUnlock() {
		DatabaseSession db = SessionFixture.create(dir);
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object folder = DatabaseSchema.addFolder(DatabaseSchema.getFolders(s), "Work", s);
			Object task = s.addNode(folder, TaskType.TASK_TYPE);
			s.setStringProperty(task, TaskType.TITLE, "Call Bob");
			Calendar due = Calendar.getInstance();
			due.setTimeInMillis(1700000000000L);
			s.setDateProperty(task, TaskType.DUE, due);
			Object login = s.addNode(folder, PasswordEntryType.TYPE_ID);
			s.setStringProperty(login, PasswordEntryType.USER_KEY, "bob");
			s.setBooleanProperty(folder, "jla:cl", true);
			s.save();
		} finally {
			db.release();
		}
		db.discardPending();

		db = SessionFixture.unlock(dir, SessionFixture.PASSWORD);
		s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object folder = s.getChildAt(DatabaseSchema.getFolders(s), 0);
			assertEquals("Work", DatabaseSchema.getStringOrEmpty(folder, "jlas:title", s));
			assertEquals(true, s.getBooleanProperty(folder, "jla:cl"));
			Object task = s.getChildAt(folder, 0);
			assertEquals(TaskType.TASK_TYPE, s.getTypeName(task));
			assertEquals("Call Bob", s.getStringProperty(task, TaskType.TITLE));
			assertEquals(1700000000000L, s.getDateProperty(task, TaskType.DUE).getTimeInMillis());
			// the schema's defaults for a new task, and its creation time
			assertEquals(TaskStatus.INCOMPLETE.getCode(), s.getStringProperty(task, "jla:status"));
			DatabaseSchema.getCreatedTime(task, s);
			Object login = s.getChildAt(folder, 1);
			assertEquals("bob", s.getStringProperty(login, PasswordEntryType.USER_KEY));
			assertEquals(login, s.findById(s.getRoot(), s.getId(login)));
		} finally {
			db.release();
		}
	}

	@Test
	void schemaRefusesAChildTypeItsParentDoesNotTake() {
		DatabaseSession db = SessionFixture.create(dir);
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object folders = DatabaseSchema.getFolders(s);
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
			assertEquals(1, s.getChildIterator(folder).getCount());
		} finally {
			db.release();
		}
	}
}
