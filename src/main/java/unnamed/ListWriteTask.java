package unnamed;

import java.util.ArrayList;

/**
 * Node filter that saves the items on each path it is given into the store, under its fixed key
 * and options, and then always accepts that path.
 */
class ListWriteTask implements NodeFilter {

	private final Object key;
	final AbstractImporter store;
	private final ItemSession options;

	ListWriteTask(AbstractImporter store, Object key, ItemSession options) {
		this.store = store;
		this.key = key;
		this.options = options;
	}

	public boolean matches(ArrayList path) throws ExpectedFormatException, WrappedException2, WrappedDataException {
		store.saveItems(key, path, options);
		return true;
	}

}
