package unnamed;

import java.util.List;

/**
 * The schema hooks of a database. The version checks create the schema in a new database and
 * report their progress through the Notifier they are given.
 */
public interface ItemSchema {

	void checkVersion(ItemSession model, Notifier progress) throws UpgradeRequiredException,
			WrappedException2, FormatException, WrappedDataException;

	void upgrade(ItemSession model, Notifier progress, String message)
			throws AppException2, WrappedException2, FormatException,
			WrappedDataException;

	void repair(List messages, ItemSession model, Notifier progress, String message)
			throws RepositoryException, WrappedException2, DataException2;

	void checkChildType(ItemSession model, Object parent, String childType);

	void initializeItem(ItemSession model, Object item);

	boolean isMovable(ItemSession model, Object item);

	int getVersion();

	boolean isExposed(String propertyName);

}
