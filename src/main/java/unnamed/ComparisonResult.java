package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of createRecords: entries to take over as they are, and pairs changed on both sides.
 * On the wire: int count and that many FileEntries, then int count and that many local/remote
 * FileEntry pairs.
 */
class ComparisonResult {
	List additions = new ArrayList();
	List conflicts = new ArrayList();

	ComparisonResult() {
	}

	public void write(DataOutputStream out) throws IOException, StorageIoException {
		writeEntries(out, additions);
		out.writeInt(conflicts.size());
		for (int i = 0; i < conflicts.size(); i++) {
			ConflictPair pair = (ConflictPair) conflicts.get(i);
			pair.local.write(out);
			pair.remote.write(out);
		}
	}

	public static ComparisonResult read(DataInputStream in) throws IOException, StorageIoException, CorruptDataException {
		ComparisonResult node = new ComparisonResult();
		node.additions = readEntries(in);
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			FileEntry local = FileEntry.read(in);
			node.conflicts.add(new ConflictPair(local, FileEntry.read(in)));
		}
		return node;
	}

	/** A list of FileEntries on the wire: int count and that many entries. */
	static void writeEntries(DataOutputStream out, List entries) throws IOException, StorageIoException {
		out.writeInt(entries.size());
		for (int i = 0; i < entries.size(); i++) {
			((FileEntry) entries.get(i)).write(out);
		}
	}

	static List readEntries(DataInputStream in) throws IOException, StorageIoException, CorruptDataException {
		int count = in.readInt();
		List entries = new ArrayList(count);
		for (int i = 0; i < count; i++) {
			entries.add(FileEntry.read(in));
		}
		return entries;
	}
}
