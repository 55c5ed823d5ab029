package unnamed;

/**
 * Base for node modifications that record the kind of each change
 * in the store and mark the writer as dirty.
 */
abstract class AbstractNodeWriter
{
	protected RepositoryInitializer store;
	protected boolean dirty;

	/**
	 * This is called to treat a node like a ghost, but preserving the ids
	 *  
	 * @param source
	 * @throws WrappedException2
	 */
	protected void saveNode(ContentNode source) throws WrappedException2 {
		// The ghost takes the source's uuid and entries. Both are copied before source.remove(),
		// after which the source can no longer supply them.
		ContentNode node = store.ghostsNode.addNodeOfType("", "jlc:gh");
		
		try {
			node.setUuid(source.getUuid());
		} catch(DataException2 e) {
			// Data errors are rethrown unchecked as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}

		CounterStore.saveEntries(node, CounterStore.loadEntries(source, 0), 0);
		
		markDataChanged(node);
		
		try {
			source.remove();
		} catch(DataException2 e) {
			throw new IllegalArgumentException(e);
		}
	}

	protected void markDataChanged(ContentNode node) throws WrappedException2 {
		store.writeCounters(node, CounterStore.KIND_DATA);
		dirty = true;
	}
	
	protected void markParentChanged(ContentNode node) throws WrappedException2 {
		store.writeCounters(node, CounterStore.KIND_PARENT);
		dirty = true;
	}

	protected void markChildrenChanged(ContentNode node) throws WrappedException2 {
		store.writeCounters(node, CounterStore.KIND_CHILDREN);
		dirty = true;
	}

	/**
	 * Marks the node's data and parent changed, then its parent's children. Each step sets dirty.
	 */
	protected void addReferenceable(ContentNode node)
			throws WrappedException2, WrappedDataException {
		node.addMixin("mix:referenceable");
		markDataChanged(node);
		markParentChanged(node);
		// also mark the parent
		try {
			markChildrenChanged(node.getParent());
		} catch(NodeNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

}
