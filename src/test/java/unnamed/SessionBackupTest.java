/*
 * Checks that a backup exported from one data folder can be imported into another data folder and
 * unlocked there, with its folders and notes intact. The export leaves the source session ready
 * for use. The import puts a backup.was marker in the target's database folder, and loading the
 * data removes it. The restored copy's snapshot then gives a different nextRevision value than the
 * source's.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionBackupTest {

	@TempDir
	File dir;

	@Test
	void backupRestoresIntoAFreshDataFolderWithANewReplicaId() throws Exception {
		File home = new File(dir, "home");
		DatabaseSession db = SessionFixture.create(home);
		SessionFixture.addFolderWithNote(db, "Recipes", "bread");
		// Taken before the export so it can be compared with the restored copy's value at the end.
		Guid replica = db.copySnapshot().getSession().nextRevision();

		// EclipseApplication's backup: exportToFile leaves the database loaded
		File backup = db.exportToFile(new File(dir, "saved.jrb").getPath());
		assertTrue(backup.length() > 0);
		assertTrue(db.isReady());

		// EclipseApplication.importFile into another data folder
		File other = new File(dir, "other");
		DatabaseSession restored = SessionFixture.open(other);
		restored.importFromFolder(backup);
		// The marker exists between importFromFolder and loadData, so checking it on both sides
		// shows that loading consumes it.
		File mark = new File(new File(other, "database"), "backup.was");
		assertTrue(mark.exists());
		restored.loadData(SessionFixture.PASSWORD, false);
		assertFalse(mark.exists());

		ItemSession s = restored.acquire(CommandSource.USER_COMMAND);
		try {
			// The only folder added is at index 0, and its note is its first child.
			Object folder = s.getChildAt(DatabaseSchema.getFolders(s), 0);
			assertEquals("Recipes", s.getStringProperty(folder, "jlas:title"));
			assertEquals("bread", s.getStringProperty(s.getChildAt(folder, 0), "jlas:note"));
		} finally {
			restored.release();
		}
		assertNotEquals(replica, restored.copySnapshot().getSession().nextRevision());
	}
}
