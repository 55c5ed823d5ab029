package unnamed;

import java.io.File;

/**
 * Opens a DatabaseSession on a data folder the way AbstractFolderController and EclipseApplication
 * do: the store lives in <data folder>/database and the schema is a DatabaseSchema.
 */
class SessionFixture {

	static final String PASSWORD = "Secret-1";

	static DatabaseSession open(File dataDir) {
		DatabaseSession db = new DatabaseSession(new DatabaseSchema(), null);
		db.open(new File(dataDir, "database"));
		return db;
	}

	/** AbstractFolderController.createDatabase passes these values. */
	static DatabaseSession create(File dataDir) {
		DatabaseSession db = open(dataDir);
		db.createNew(PASSWORD, false, 30000, 1, (short) 256);
		return db;
	}

	static DatabaseSession unlock(File dataDir, String password) {
		DatabaseSession db = open(dataDir);
		db.loadData(password, false);
		return db;
	}

	/** A folder below the folders root holding a note; returns the folder. */
	static Object addFolderWithNote(DatabaseSession db, String title, String note) {
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object folder = DatabaseSchema.addFolder(DatabaseSchema.getFolders(s), title, s);
			Object item = s.addNode(folder, NoteType.NOTE_TYPE_NAME);
			s.setStringProperty(item, "jlas:note", note);
			s.save();
			return folder;
		} finally {
			db.release();
		}
	}

	static String titleAt(ItemSession s, Object parent, int index) {
		return DatabaseSchema.getStringOrEmpty(s.getChildAt(parent, index), "jlas:title", s);
	}
}
