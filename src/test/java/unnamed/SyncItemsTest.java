/*
 * Adds one note on each side, syncs, and checks that both databases end with the same two titles
 * in the same order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SyncItemsTest extends SyncTestDatabases {

	@Test
	void itemsMadeOnEachSideAppearOnBothAfterASync() throws Exception {
		addNote(here, "made here");
		addNote(peer, "made there");

		sync();

		assertEquals(titles(here), titles(peer));
		assertEquals(2, titles(here).split(",").length);
	}
}
