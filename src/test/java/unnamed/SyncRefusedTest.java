/*
 * Replaces the peer with a new database under another password, started on the same port. The sync
 * then fails with the message describeError gives for a password mismatch, and the peer stays
 * without the note made here.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.fensalix.bfolders.base.AbstractFolderController;

class SyncRefusedTest extends SyncTestDatabases {

	@Test
	void aPeerWithAnotherMasterPasswordIsRefused() throws Exception {
		peer.getStore().stop();
		peer = database(new File(tmp, "other"), "other password");
		peer.getStore().setPort(Integer.valueOf(port));
		peer.getStore().start();
		addNote(here, "kept here");

		Exception e = assertThrows(Exception.class, () -> sync());

		assertEquals("The peer has different password.", AbstractFolderController.describeError(e));
		assertEquals("", titles(peer));
	}
}
