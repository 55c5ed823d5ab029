/*
 * Checks the trash. One test moves a folder into it with replaceNode, empties it by removing each
 * child, and confirms the emptied state after the file is unlocked again. The other test confirms
 * that the schema's own trash and folders nodes cannot be removed or moved.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionTrashTest {

	@TempDir
	File dir;

	@Test
	void itemsMovedToTheTrashAreGoneOnceItIsEmptied() {
		DatabaseSession db = SessionFixture.create(dir);
		Object folder = SessionFixture.addFolderWithNote(db, "Old", "junk");
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			// AbstractFolderController.moveToTrash
			s.replaceNode(DatabaseSchema.getTrash(s), folder);
			s.save();
			assertEquals(0, s.getChildIterator(DatabaseSchema.getFolders(s)).getCount());
			assertEquals(folder, s.getChildAt(DatabaseSchema.getTrash(s), 0));

			// EmptyTrashTask
			for (Object item : s.listChildren(DatabaseSchema.getTrash(s)))
				s.removeNode(item);
			assertEquals(true, s.isDeleted(folder));
			s.saveWithProgress(null, "Saving");
		} finally {
			db.release();
		}
		db.discardPending();

		// A new session unlocks the file from disk, so the empty trash it sees must come from the
		// saved data.
		db = SessionFixture.unlock(dir, SessionFixture.PASSWORD);
		s = db.acquire(CommandSource.USER_COMMAND);
		try {
			assertEquals(0, s.getChildIterator(DatabaseSchema.getTrash(s)).getCount());
		} finally {
			db.release();
		}
	}

	@Test
	void theSchemaNodesCannotBeMovedOrDeleted() {
		DatabaseSession db = SessionFixture.create(dir);
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		try {
			Object trash = DatabaseSchema.getTrash(s);
			assertThrows(IllegalArgumentException.class, () -> s.removeNode(trash));
			// Moving the task context list under the folders root is refused in the same way as
			// deleting the trash.
			assertThrows(IllegalArgumentException.class,
					() -> s.replaceNode(DatabaseSchema.getFolders(s), DatabaseSchema.getTaskContextList(s)));
		} finally {
			db.release();
		}
	}
}
