/*
 * Builds a current database, then strips it down to look like a version-one schema. The
 * task-context list and the trash are deleted, the folders node gets a fixed id, and its jla:ver
 * is set to 1. A plain loadData must then throw UpgradeRequiredException, and importData performs
 * the upgrade. A later unlock finds version VERSION, a new folders id, and both lists back under
 * their fixed ids.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A database whose schema is older than DatabaseSchema.VERSION is refused by an unlock and
 * brought up by the upgrade (UpgradeTask's importData): SchemaUpgrades' steps add the folders id,
 * the task-context list and the trash.
 */
class RepositorySchemaTest {

	@TempDir
	File dir;

	@Test
	void aVersionOneSchemaIsUpgradedStepByStep() throws Exception {
		DatabaseSession db = SessionFixture.create(dir);
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			s.deleteNode(DatabaseSchema.getTaskContextList(s));
			s.deleteNode(DatabaseSchema.getTrash(s));
			// Giving the folders node this id lets the later check show that the upgrade replaced
			// it with the expected one.
			s.setUuid(DatabaseSchema.getFolders(s), Guid.fromString("00000000-0000-0000-0000-000000000001"));
			s.setLongProperty(DatabaseSchema.getFolders(s), "jla:ver", 1);
			s.save();
		} finally {
			db.release();
		}
		db.discardPending();

		DatabaseSession old = SessionFixture.open(dir);
		// loadData refuses the older version with UpgradeRequiredException instead of opening it.
		assertThrows(UpgradeRequiredException.class, () -> old.loadData(SessionFixture.PASSWORD, false));
		old.importData(SessionFixture.PASSWORD, false, null, "Upgrading the database. Please wait.", "Saving");
		// The upgrading session is set aside before a fresh unlock, so the checks read what
		// importData saved.
		old.discardPending();

		db = SessionFixture.unlock(dir, SessionFixture.PASSWORD);
		s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object folders = DatabaseSchema.getFolders(s);
			assertEquals(DatabaseSchema.VERSION, s.getLongProperty(folders, "jla:ver"));
			assertEquals(Guid.fromString("0ff2f1e0-85fd-471c-8192-02e2708f4325"), s.getId(folders));
			assertEquals(DatabaseSchema.TASK_CONTEXT_LIST_ID, s.getId(DatabaseSchema.getTaskContextList(s)));
			assertEquals(DatabaseSchema.TRASH_ID, s.getId(DatabaseSchema.getTrash(s)));
		} finally {
			db.release();
		}
	}
}
