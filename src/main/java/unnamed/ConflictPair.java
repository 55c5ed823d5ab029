package unnamed;

/**
 * The two versions of one entry that were changed on both sides.
 */
class ConflictPair {
	FileEntry local;
	FileEntry remote;

	ConflictPair(FileEntry local, FileEntry remote) {
		this.local = local;
		this.remote = remote;
	}
}
