/*
 * Tests the session lock across threads. A call from a second thread while the first thread holds
 * the lock fails with LockConflictException. A listener reached through fireAfterSave on another
 * thread reports no failure once the first thread releases the lock.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionLockTest {

	@TempDir
	File dir;

	@Test
	void anotherThreadHoldingTheLockIsAConflict() throws Exception {
		DatabaseSession db = SessionFixture.create(dir);
		db.acquire(CommandSource.UI_EDIT_ITEM);
		try {
			// assertThrows runs inside the probe thread, so JUnit would not see its failure; the
			// handler captures it for the main thread to check.
			Thread probe = new Thread(() -> assertThrows(LockConflictException.class, db::discardPending));
			Throwable[] failure = new Throwable[1];
			probe.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
			probe.start();
			probe.join();
			assertEquals(null, failure[0]);
		} finally {
			db.release();
		}
		// After release the same call succeeds, which shows the conflict came from the held lock.
		db.discardPending();
	}

	@Test
	void aListenerAtTheEndOfASyncGetsTheLockThatAnotherThreadReleasesMeanwhile() throws Exception {
		DatabaseSession db = SessionFixture.create(dir);
		Throwable[] failure = new Throwable[1];
		// As the controller's listener does after a sync: it takes the lock to reselect.
		db.addListener(new EmptyContentListener() {
			public void onCancel() {
				try {
					db.acquire(CommandSource.UI_UPDATING);
					db.release();
				} catch (Throwable e) {
					failure[0] = e;
				}
			}
		});
		db.acquire(CommandSource.USER_COMMAND);
		Thread sync = new Thread(db::fireAfterSave);
		sync.start();
		// The sleep lets fireAfterSave run while this thread still holds the lock; the listener
		// records any failure to acquire it.
		Thread.sleep(100);
		db.release();
		sync.join();
		assertEquals(null, failure[0]);
	}
}
