package unnamed;

public interface TaskSource {

	String getTaskName();
	/**
	 * Refresh may fail with DataException2, which callers must handle.
	 */
	void refresh() throws DataException2;
	ContentNode getNode();

}
