package unnamed;

/**
 * One step of a sync run on an AsyncExecutor; failures leave it unchecked.
 */
interface SyncOperation {
	void execute();
}
