/*
 * Holds a session together with a mutable integer count.
 */
package unnamed;

class SyncState {
	int count;

	final RepositoryInitializer session;

	SyncState(RepositoryInitializer session) {
		this.session = session;
	}
}
