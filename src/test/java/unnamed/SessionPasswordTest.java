package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionPasswordTest {

	@TempDir
	File dir;

	@Test
	void wrongPasswordIsRefused() {
		SessionFixture.create(dir).discardPending();
		DatabaseSession db = SessionFixture.open(dir);
		assertThrows(ArgumentException.class, () -> db.loadData("secret-1", false));
		assertFalse(db.isReady());
	}

	@Test
	void changedPasswordUnlocksAndTheOldOneNoLonger() {
		DatabaseSession db = SessionFixture.create(dir);
		SessionFixture.addFolderWithNote(db, "Bank", "pin");
		// AbstractFolderController.changePassword: checkPassword(old, new)
		assertTrue(db.checkPassword(SessionFixture.PASSWORD, "New-2"));
		db.discardPending();

		assertThrows(ArgumentException.class, () -> SessionFixture.unlock(dir, SessionFixture.PASSWORD));
		DatabaseSession again = SessionFixture.unlock(dir, "New-2");
		ItemSession s = again.acquire(CommandSource.USER_COMMAND);
		try {
			assertEquals("Bank", SessionFixture.titleAt(s, DatabaseSchema.getFolders(s), 0));
		} finally {
			again.release();
		}
	}
}
