package unnamed;

import java.util.List;

/**
 * Store of values keyed by ItemSession. The get methods return nothing and report their results
 * through the Notifier they are given.
 */
public interface ObjectStore {

	void get(ItemSession keyValue, Notifier root) throws UpgradeRequiredException,
			WrappedException2, FormatException, WrappedDataException;

	void getNamed(ItemSession match, Notifier out, String label)
			throws AppException2, WrappedException2, FormatException,
			WrappedDataException;

	void getAll(List items, ItemSession key, Notifier root, String id)
			throws RepositoryException, WrappedException2, DataException2;

	void put(ItemSession keyValue, Object value, String id);

	void putValue(ItemSession keyValue, Object value);

	boolean contains(ItemSession node, Object tuple);

	int size();

	boolean exists(String key);

}
