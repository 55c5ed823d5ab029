/*
 * Checks that a restored copy in a nested media folder syncs through restoreFromUri on its file
 * URI. After each side adds a note, reopening the folder shows the same two titles as here.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.fensalix.bfolders.base.KeyManagerProvider;

class SyncVolumeTest extends SyncTestDatabases {

	@Test
	void aDatabaseOnAMountedVolumeSyncsToo() throws Exception {
		File dir = new File(tmp, "media/usb/bfolders.db");
		DatabaseSession volume = restoredCopy(here, dir);
		addNote(volume, "on the volume");
		volume.discardPending();
		addNote(here, "made here");

		// The name-only peer VolumeFinder lists for that folder, synced as SyncTask does.
		here.restoreFromUri(dir.toURI().toString(), null, 4);

		// A new session opens the folder after the sync, so the titles it shows come from the
		// saved data.
		volume = new DatabaseSession(new DatabaseSchema(), new KeyManagerProvider());
		volume.open(dir);
		volume.loadData("pw", false);
		assertEquals(titles(here), titles(volume));
		assertEquals(2, titles(here).split(",").length);
	}
}
