package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The item API over the nodes of one loaded repository. Items are the ContentNodes below the data
 * node; every change records its kind in the node counters, so that sync can find it. The schema
 * hooks of the ItemSchema check child types and fill in new items.
 */
public class ItemSession extends AbstractNodeWriter {

	private DatabaseSession owner;
	private ItemSchema schema;
	/** Property changes (name, item) told to the listeners once they are saved. */
	private List<Object[]> unsaved = new ArrayList<Object[]>();
	/** Items were added, removed or moved since the last save. */
	private boolean moved;
	/** Items were deleted since the last save. */
	private boolean removed;

	public ItemSession(RepositoryInitializer doc, DatabaseSession owner, ItemSchema schema) {
		this.store = doc;
		this.owner = owner;
		this.schema = schema;
	}

	private static ContentNode node(Object item) {
		return (ContentNode) item;
	}

	/*
	 * navigation............................................................
	 */

	public Object getRoot() {
		return store.dataNode;
	}

	public ValueAccessor getChildIterator(Object parent) {
		return new ValueAccessor(node(parent).getNodes());
	}

	public Object getChildAt(Object parent, int index) {
		return node(parent).getNodeAt(index);
	}

	/**
	 * A copy of the child list, so the children may be moved while it is walked.
	 */
	public List listChildren(Object parent) {
		List children = new ArrayList();
		ValueAccessor i = getChildIterator(parent);
		while (i.isEnabled()) {
			children.add(i.getValue());
		}
		return children;
	}

	public Object getParent(Object item) {
		return node(item).getParent();
	}

	/**
	 * The child of the given name; throws RepositoryException when there is none.
	 */
	public Object getPropertyValue(Object parent, String name) throws RepositoryException {
		return node(parent).getNodeByName(name);
	}

	/**
	 * Searches below start; null when no item has the id.
	 */
	public Object findById(Object start, Guid id) {
		return store.session.findByUuid(node(start), id);
	}

	/**
	 * The index of child among the children of parent, or -1.
	 */
	public int compareNodes(Object parent, Object child) {
		return node(parent).indexOfChild(node(child));
	}

	/**
	 * The time of the last change to the item's data.
	 */
	public long getIndex(Object item) throws RepositoryException {
		return CounterStore.getCount(node(item), 0);
	}

	public boolean containsNode(Object item) {
		return item instanceof ContentNode && !node(item).isDisposed();
	}

	public boolean isDeleted(Object item) {
		return node(item).isDisposed() || store.session.pendingDeletes.contains(item);
	}

	/**
	 * True while the item has not been saved yet.
	 */
	public boolean isReferenceable(Object item) {
		return node(item).nodeId.isTemporary();
	}

	public String getTypeName(Object item) {
		return node(item).getPrimaryNodeType().getValue();
	}

	public Guid getId(Object item) {
		return node(item).getUuid();
	}

	/*
	 * properties............................................................
	 */

	public String getStringProperty(Object item, String name) {
		Property p = node(item).findProperty(name);
		return p == null ? null : p.getString();
	}

	/**
	 * A null value removes the property.
	 */
	public void setStringProperty(Object item, String name, String value) throws WrappedException2 {
		node(item).setStringProperty(name, value);
		changed(item, name);
	}

	public long getLongProperty(Object item, String name) throws RepositoryException {
		return node(item).getRequiredProperty(name).getLong();
	}

	public void setLongProperty(Object item, String name, long value) throws WrappedException2 {
		node(item).setLongProperty(name, value);
		changed(item, name);
	}

	public boolean getBooleanProperty(Object item, String name) throws RepositoryException {
		return node(item).getRequiredProperty(name).getBoolean();
	}

	public void setBooleanProperty(Object item, String name, boolean value) throws WrappedException2 {
		node(item).setBooleanProperty(name, value);
		changed(item, name);
	}

	public Calendar getDateProperty(Object item, String name) {
		Property p = node(item).findProperty(name);
		return p == null ? null : p.getCalendar();
	}

	public void setDateProperty(Object item, String name, Calendar value) throws WrappedException2 {
		node(item).setDateProperty(name, value);
		changed(item, name);
	}

	public Guid getIdProperty(Object item, String name) {
		Property p = node(item).findProperty(name);
		return p == null ? null : p.getLink();
	}

	public void setIdProperty(Object item, String name, Guid value) throws WrappedException2 {
		node(item).setUuidProperty(name, value);
		changed(item, name);
	}

	/**
	 * Records the change for sync; the listeners of the session hear which property changed when
	 * it is saved.
	 */
	private void changed(Object item, String name) throws WrappedException2 {
		markDataChanged(node(item));
		unsaved.add(new Object[] { name, item });
	}

	/**
	 * The deleted items leave the view state while they can still be read, before the save
	 * disposes them and before any listener hears of the save.
	 */
	private void fireRemoved() {
		if (removed) {
			removed = false;
			owner.fireDisposed();
		}
	}

	private void fireSaved() {
		List<Object[]> saved = unsaved;
		unsaved = new ArrayList<Object[]>();
		for (Object[] change : saved) {
			owner.fireEvent((String) change[0], change[1]);
		}
		if (moved) {
			moved = false;
			owner.fireWillClose();
		}
	}

	public Object getPropertyObject(Object item, String name) {
		return node(item).findProperty(name);
	}

	public void removeProperty(Object item, String name) throws WrappedException2 {
		Property p = node(item).findProperty(name);
		if (p != null) {
			p.release();
			changed(item, name);
		}
	}

	public boolean hasMixin(Object item, String name) throws WrappedDataException {
		return node(item).hasMixin(name);
	}

	public void addMixin(Object item, String name) throws WrappedException2, WrappedDataException {
		node(item).addMixin(name);
		changed(item, name);
	}

	public void removeMixin(Object item, String name) throws WrappedException2, NoSuchMixinException {
		node(item).removeMixin(name);
		changed(item, name);
	}

	public void setUuid(Object item, Guid id) throws WrappedException2 {
		node(item).setUuid(id);
		markDataChanged(node(item));
	}

	/**
	 * Kept on the system node, which sync does not copy.
	 */
	public long getLicenseLong(String key) throws RepositoryException {
		return store.sysNode.getRequiredProperty(key).getLong();
	}

	public void setLicenseLong(String key, long value) {
		store.sysNode.setLongProperty(key, value);
		dirty = true;
	}

	/*
	 * structure.............................................................
	 */

	/**
	 * The schema must accept the type below parent; the new item gets its creation time and
	 * defaults from the schema.
	 */
	public Object addNode(Object parent, String type) throws WrappedException2, WrappedDataException {
		return addNodeWithId(parent, type, "", null);
	}

	/**
	 * As addNode, with a name and a fixed id; a null id gets a random one.
	 */
	public Object addNodeWithId(Object parent, String type, String name, Guid id) throws WrappedException2, WrappedDataException {
		schema.checkChildType(this, parent, type);
		ContentNode node = node(parent).addNodeOfType(name, type);
		if (id != null)
			node.setUuid(id);
		addReferenceable(node);
		schema.initializeItem(this, node);
		moved = true;
		return node;
	}

	/**
	 * Deletes the item and everything below it, leaving a ghost of each for sync.
	 */
	public void removeNode(Object item) throws WrappedException2, DataException2 {
		checkMovable(item);
		markChildrenChanged(node(item).getParent());
		removeTree(node(item));
		moved = removed = true;
	}

	private void removeTree(ContentNode node) throws WrappedException2 {
		for (Object child : listChildren(node)) {
			removeTree(node(child));
		}
		saveNode(node);
	}

	/**
	 * Deletes the item and everything below it without ghosts.
	 */
	public void deleteNode(Object item) throws WrappedException2, DataException2 {
		ContentNode parent = node(item).getParent();
		node(item).remove();
		markChildrenChanged(parent);
		moved = removed = true;
	}

	/**
	 * Moves child to the end of newParent's children.
	 */
	public void replaceNode(Object newParent, Object child) throws WrappedException2, DataException2 {
		ContentNode oldParent = beforeMove(newParent, child);
		node(newParent).appendChild(node(child));
		afterMove(oldParent, newParent, child);
	}

	/**
	 * Moves child next to sibling below parent, before it or after it.
	 */
	public void replaceNodeWith(Object parent, Object child, Object sibling, boolean before) throws WrappedException2, DataException2 {
		ContentNode oldParent = beforeMove(parent, child);
		node(parent).placeRelative(node(child), node(sibling), before);
		afterMove(oldParent, parent, child);
	}

	private void checkMovable(Object item) {
		if (!schema.isMovable(this, item))
			throw new IllegalArgumentException();
	}

	private ContentNode beforeMove(Object parent, Object child) {
		checkMovable(child);
		schema.checkChildType(this, parent, getTypeName(child));
		return node(child).getParent();
	}

	private void afterMove(ContentNode oldParent, Object parent, Object child) throws WrappedException2 {
		if (oldParent != parent) {
			markParentChanged(node(child));
			markChildrenChanged(oldParent);
		}
		markChildrenChanged(node(parent));
		moved = true;
	}

	/**
	 * Copies the item's exposed properties into a new item of its type below parent.
	 */
	public Object copyNode(Object parent, Object item) throws WrappedException2, WrappedDataException {
		ContentNode copy = (ContentNode) addNode(parent, getTypeName(item));
		for (PropertyIterator i = node(item).getProperties(); i.hasNext();) {
			Property p = i.nextProperty();
			String name = p.getName();
			if (name.startsWith("jcr:") || name.startsWith(CounterStore.KEY_PREFIX) || !schema.isExposed(name))
				continue;
			JcrNodeSyncer.copyProperty(copy, p);
		}
		return copy;
	}

	/**
	 * Copies the item and everything below it; returns the copy.
	 */
	public Object copyTree(Object parent, Object item) throws WrappedException2, WrappedDataException {
		Object copy = copyNode(parent, item);
		for (Object child : listChildren(item)) {
			copyTree(copy, child);
		}
		return copy;
	}

	/*
	 * transactions..........................................................
	 */

	public void beginTransaction() {
		dirty = false;
	}

	public boolean isChanged() {
		return dirty;
	}

	public void save() {
		fireRemoved();
		store.releaseSession();
		dirty = false;
		fireSaved();
	}

	public void saveWithProgress(Notifier notifier, String caption) {
		fireRemoved();
		store.reportProgress(notifier, caption);
		dirty = false;
		fireSaved();
	}

	/**
	 * Reverts every change not saved yet.
	 */
	public void rollback() throws StorageIoException, StoreException {
		store.start();
		clearPending();
	}

	/**
	 * Drops the unsaved changes together with the cached nodes.
	 */
	public void flush() {
		store.reinitialize();
		clearPending();
	}

	private void clearPending() {
		dirty = false;
		unsaved.clear();
		moved = removed = false;
	}

	/**
	 * The last release of the session ends here; changes not saved by then are reverted.
	 */
	public void close() throws StorageIoException, StoreException {
		rollback();
	}

	/**
	 * Deletes the ghosts that the deleted items left for sync, and returns how many there were.
	 */
	public int deletePending(Notifier notifier, String caption) throws DataException2 {
		List ghosts = listChildren(store.ghostsNode);
		if (notifier != null)
			notifier.notifyItem(caption, ghosts.size());
		try {
			for (Object ghost : ghosts) {
				node(ghost).remove();
				if (notifier != null)
					notifier.notifyCount(1);
			}
		} finally {
			if (notifier != null)
				notifier.notifyDone();
		}
		if (ghosts.size() > 0)
			dirty = true;
		return ghosts.size();
	}
}
