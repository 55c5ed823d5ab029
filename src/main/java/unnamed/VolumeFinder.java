package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds bfolders.db and bfolders.db2 directories on mounted volumes.
 */
public class VolumeFinder {
	
	private OsType osType = OsType.UNKNOWN;
	
	public VolumeFinder() {
		// Detection is by lowercase substring. An os.name matching none of the three stays
		// UNKNOWN, and findVolumes then returns an empty list.
		String os = System.getProperty("os.name");
		os = os.toLowerCase();
		if (os.indexOf("win") > -1) osType = OsType.WINDOWS;
		else if (os.indexOf("mac") > -1) osType = OsType.MAC;
		else if (os.indexOf("linux") > -1) osType = OsType.LINUX;
	}
	
	public List findVolumes() {
		// first find potential volume candidates
		ArrayList temp = new ArrayList();
		
		// find volumes for Windows
		if (osType == OsType.WINDOWS) {
			// list all volume roots visible to OS
			File[] roots = File.listRoots();
			for (int i = 0; i < roots.length; i++) {
				File f = roots[i];
				String lowerPath = f.getPath().toLowerCase();
				// skip missing and floppy drives
				if (!lowerPath.startsWith("a:") && !lowerPath.startsWith("b:")) {
					// Roots that are not directories, such as drives without media, are skipped.
					if (f.isDirectory()) {
						temp.add(f);
					}
				}
			}
			// find volumes for OSX and Linux
		} else if (osType == OsType.MAC || osType == OsType.LINUX) {
			// the mount root of removable media
			File volumesRoot = new File(osType == OsType.MAC ? "/Volumes" : "/media");
			if (volumesRoot.isDirectory()) {
				// get all directories in volumes directory
				File[] volumes = volumesRoot.listFiles();
				// Every directory under the mount root is a candidate; floppy mounts are excluded.
				// A mount root that cannot be listed gives null and no candidates.
				for (int i = 0; volumes != null && i < volumes.length; i++) {
					File f = volumes[i];
					String lowerPath = f.getPath().toLowerCase();
					// skip floppy drive
					if (osType == OsType.MAC && lowerPath.startsWith("/volumes/floppy")) {
						// ignore floppy
					} else if (osType == OsType.LINUX && lowerPath.startsWith("/media/floppy")) {
						// ignore floppy
					} else if (f.isDirectory()) {
						temp.add(f);
					}
				}
			}
		}
	
		// now let's see if bfolders.db and bfolders.db2 directories exist
		ArrayList volumes = new ArrayList();
		// Each candidate can yield up to two entries, one for each database folder name.
		for (Iterator it = temp.iterator(); it.hasNext();) {
			File volume = (File) it.next();
			// look for bfolders.db
			File dbFile = new File(volume, "bfolders.db");
			addVolume(volumes, dbFile.getPath(), dbFile);
			// look for bfolders.db2
			File db2File = new File(volume, "bfolders.db2");
			addVolume(volumes, db2File.getPath(), db2File);
		}
		return volumes;
	}

	private void addVolume(ArrayList volumes, String label, File dbDir) {
		// Only existing directories count; a plain file with that name is ignored.
		if (dbDir.exists() && dbDir.isDirectory()) {
			// The label is the full path, and the peer is created with version 4.
			volumes.add(Peer.createByName(label, dbDir.toURI().toString(), 4));
		}
	}

}
