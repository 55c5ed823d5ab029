package unnamed;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import com.fensalix.bfolders.base.KeyManagerProvider;

/**
 * Two databases as two copies of the program hold them: "peer" is a backup of "here" restored on
 * the other copy, so both open with the same master password key while being replicas of their
 * own. "here" syncs as SyncTask does, through DatabaseSession.syncWithServer, with "peer", whose
 * real SslSyncServer listens on 127.0.0.1.
 */
abstract class SyncTestDatabases {

	@TempDir
	File tmp;

	DatabaseSession here;

	DatabaseSession peer;

	int port;

	@BeforeEach
	void createDatabases() throws Exception {
		here = database(new File(tmp, "here"), "pw");
		peer = restoredCopy(here, new File(tmp, "peer"));
		peer.getStore().setPort(Integer.valueOf(0));
		peer.getStore().start();
		port = ((Integer) peer.getStore().getPort()).intValue();
	}

	@AfterEach
	void stopServer() {
		peer.getStore().stop();
	}

	static DatabaseSession database(File dir, String password) throws Exception {
		DatabaseSession db = new DatabaseSession(new DatabaseSchema(), new KeyManagerProvider());
		db.open(dir);
		db.createNew(password, false, 30000, 1, (short) 256);
		return db;
	}

	/** Restores a backup of db into dir, as File > Restore does on the other copy. */
	DatabaseSession restoredCopy(DatabaseSession db, File dir) throws Exception {
		File backup = db.exportToFile(new File(tmp, dir.getName() + ".jrb").getPath());
		DatabaseSession copy = new DatabaseSession(new DatabaseSchema(), new KeyManagerProvider());
		copy.open(dir);
		copy.importFromFolder(backup);
		copy.loadData("pw", false);
		return copy;
	}

	void sync() throws Exception {
		here.syncWithServer("127.0.0.1", port, null, 4);
	}

	/** Adds a note with the title to the folders root and saves. */
	static Object addNote(DatabaseSession db, String title) {
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object note = s.addNode(DatabaseSchema.getFolders(s), "jla:Note");
			s.setStringProperty(note, "jlas:title", title);
			s.save();
			return s.getId(note);
		} finally {
			db.release();
		}
	}

	/** The titles of the items under the folders root, in order. */
	static String titles(DatabaseSession db) {
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			StringBuilder text = new StringBuilder();
			for (Object item : (List) s.listChildren(DatabaseSchema.getFolders(s))) {
				if (text.length() > 0)
					text.append(",");
				text.append(s.getStringProperty(item, "jlas:title"));
			}
			return text.toString();
		} finally {
			db.release();
		}
	}
}
