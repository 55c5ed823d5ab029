/*
 * Runs AbstractFolderController's database jobs against a real database file in a temporary
 * directory. The UI hooks of the Controller subclass do nothing, background work runs inline, and
 * reported errors are collected as their display text. Before each test, the settings are reset
 * with an unbounded self-destruct limit, the database is opened and it is created with password
 * "secret1". The settings are cleared again after each test. Tests lock with discardPending, then
 * check the result of each unlock, the collected messages and the database's isReady and
 * isPasswordProtected.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fensalix.bfolders.base.AbstractFolderController;
import com.fensalix.bfolders.base.ErrorListener;
import com.fensalix.bfolders.base.ProgressTask;
import com.fensalix.bfolders.base.ValueListener;
import com.fensalix.bfolders.base.ViewState;

/**
 * The database jobs of the start through the controller: a new database, File > Lock, a wrong
 * and the right password, the password changed, and self-destruct past the limit; Save with no
 * item in edit, and a new item that the open folder cannot hold.
 */
class ControllerUnlockTest {

	@TempDir
	File dir;

	/** The controller with the window side left out; errors are kept as the text shown. */
	static class Controller extends AbstractFolderController {
		/**
		 * The describeError text of each reported error, in report order; tests compare the whole
		 * list, so any extra error fails them.
		 */
		final List<String> shown = new ArrayList<String>();
		/**
		 * The failed-attempt counter lives only in this object, so it starts at zero with the new
		 * Controller each test creates.
		 */
		int failedAttempts;

		Controller() {
			super(false, ViewState.getInstance());
		}

		protected void reportError(Throwable t) { shown.add(describeError(t)); }
		protected int getFailedAttempts() { return failedAttempts; }
		protected void setFailedAttempts(int n) { failedAttempts = n; }
		/** As EclipseApplication's: it deletes the database, and the main page asks for a new one. */
		protected void showLockScreen() { getDatabase().compact(); }
		/**
		 * Running the task on the calling thread means its effects are complete when the
		 * controller method returns, so assertions can follow directly.
		 */
		protected void runInBackground(Runnable task) { task.run(); }
		public void showMessage(String title, String message) {}
		public void showStatus(String message) {}
		public void showNotice(String title, String message) {}
		protected void lock() {}
		public void refresh() {}
		protected void showDialog(String command, String message, ValueListener callback) {}
		protected void showActionDialog(String command, ValueListener action) {}
		protected boolean isEditable() { return true; }
		protected void runDelayed(Runnable task, int delay) {}
		/**
		 * Tasks handed to these runners are dropped, so no work posted to the UI or scheduled for
		 * later takes place in these tests.
		 */
		protected void runOnUi(Runnable task) {}
		protected void runLater(Runnable task) {}
		protected void showBrowser() {}
		protected void updateView() {}
		protected void clearClipboard() {}
		protected String getClipboardText() { return null; }
		protected void setClipboardText(String key) {}
		protected void importFile(File file) {}
		protected boolean isUiBusy() { return false; }
		protected void runWithProgress(ProgressTask task, ErrorListener listener) {}
		protected void onHistoryEmpty() {}
	}

	Controller controller;

	@BeforeEach
	void newDatabase() {
		// With the limit at Integer.MAX_VALUE, wrong passwords in a test never reach self-destruct
		// unless that test lowers the limit itself.
		settings(Integer.MAX_VALUE);
		controller = new Controller();
		// The database file is opened before createDatabase sets its password.
		AbstractFolderController.getDatabase().open(new File(dir, "database"));
		controller.createDatabase("secret1");
	}

	@AfterEach
	void clear() {
		PrefMaskTest.Settings.clear();
	}

	/**
	 * The instance initializer of the anonymous subclass sets maxItems, which these tests use as
	 * the self-destruct limit.
	 */
	private static void settings(final int selfDestructLimit) {
		new PrefMaskTest.Settings(false, false) {
			{
				maxItems = selfDestructLimit;
			}
		};
	}

	@Test
	void lockThenAWrongPasswordIsRefusedAndTheRightOneUnlocks() {
		DatabaseSession db = AbstractFolderController.getDatabase();
		assertTrue(db.isReady());

		// discardPending stands in for File > Lock: afterwards the database is no longer ready
		// until a successful unlock.
		db.discardPending();
		assertFalse(db.isReady());
		assertFalse(controller.unlockDatabase("secret2"));
		// With the unbounded limit, the refusal shows only the plain message with no count of
		// attempts left.
		assertEquals(List.of(AbstractFolderController.PASSWORD_INCORRECT_MESSAGE), controller.shown);
		assertTrue(controller.unlockDatabase("secret1"));
		assertTrue(db.isReady());
	}

	@Test
	void aChangedPasswordUnlocksAndTheOldOneNoLonger() {
		assertTrue(controller.changePassword("secret1", "other22"));

		AbstractFolderController.getDatabase().discardPending();
		assertFalse(controller.unlockDatabase("secret1"));
		assertTrue(controller.unlockDatabase("other22"));
	}

	@Test
	void wrongPasswordsPastTheSelfDestructLimitDeleteTheDatabase() {
		// With a limit of 2, the first wrong password leaves 2 - 1 = 1 attempt, shown as a suffix.
		// The second wrong password reaches the limit, after which the database no longer reports
		// password protection.
		settings(2);
		DatabaseSession db = AbstractFolderController.getDatabase();
		db.discardPending();

		assertFalse(controller.unlockDatabase("x1"));
		assertEquals(AbstractFolderController.PASSWORD_INCORRECT_MESSAGE + "\n1 attempts left!", controller.shown.get(0));
		assertTrue(db.isPasswordProtected());
		assertFalse(controller.unlockDatabase("x2"));
		assertFalse(db.isPasswordProtected());
	}

	@Test
	void saveWithNoItemInEditShowsNoError() {
		// Saving with nothing in edit must report no error at all.
		controller.saveEdit();
		assertEquals(List.of(), controller.shown);
	}

	@Test
	void aNewItemTheOpenFolderCannotHoldLeavesTheDatabaseFreeForTheSyncServer() throws Exception {
		DatabaseSession db = AbstractFolderController.getDatabase();
		ItemSession s = db.acquire(CommandSource.USER_COMMAND);
		// A contact list is added under the folders root and saved, and the session is released,
		// so the new item below is created in a folder of that kind.
		Object contacts = s.addNode(DatabaseSchema.getFolders(s), "jla:ContactList");
		s.save();
		db.release();
		ViewState.getInstance().setSelected(contacts, contacts, false);

		// Creating a note while the contact list is selected reports exactly one error.
		controller.createItem("jla:Note");
		assertEquals(1, controller.shown.size());
		// Acquires and releases the database from another thread with the sync server's source;
		// get() waits for that thread and rethrows any failure it hit there.
		CompletableFuture.runAsync(() -> {
			db.tryAcquire(CommandSource.SYNC_WITH_SERVER);
			db.release();
		}).get();
	}
}
