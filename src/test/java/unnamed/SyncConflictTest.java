package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SyncConflictTest extends SyncTestDatabases {

	@Test
	void anItemChangedThereAndDeletedHereEndsDeletedOnBoth() throws Exception {
		Guid id = (Guid) addNote(here, "note");
		sync();

		ItemSession s = here.acquire(CommandSource.USER_COMMAND);
		try {
			s.removeNode(s.findById(s.getRoot(), id));
			s.save();
		} finally {
			here.release();
		}
		s = peer.acquire(CommandSource.USER_COMMAND);
		try {
			s.setStringProperty(s.findById(s.getRoot(), id), "jlas:title", "changed");
			s.save();
		} finally {
			peer.release();
		}

		sync();

		// In items (mode 0) a delete on one side only wins over a change on the other.
		assertEquals("", titles(peer));
		assertEquals("", titles(here));
	}
}
