package unnamed;

public interface TaskSource {

	String getName();
	/**
	 * Remove may fail with DataException2, which callers must handle.
	 */
	void remove() throws DataException2;
	ContentNode getParent();

}
