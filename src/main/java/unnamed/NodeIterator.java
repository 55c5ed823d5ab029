package unnamed;

import java.util.Iterator;

public class NodeIterator {

    Iterator iterator;
    ContentNode store;
    /**
     * The size is fixed at construction and is not lowered when next prunes an id.
     */
    int size;

    NodeIterator(ContentNode store, Iterator iterator, int size) {
        this.iterator = iterator;
        this.store = store;
        this.size = size;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public int getSize() {
        return size;
    }

    public void remove() {
        // Callers cannot remove entries; only next removes, and only ids that failed to load.
        throw new UnsupportedOperationException();
    }

    public ContentNode next() throws CorruptDataException, WrappedException {
        NodeId id = (NodeId)iterator.next();
        try {
            return store.manager.loadNode(id);
        } catch (NodeNotFoundException e) {
            // This removes the id that the underlying iterator just returned, so that iterator
            // must support remove. markModified then records that the store's contents changed.
            iterator.remove();
            store.markModified();
            throw new WrappedException(e);
        } catch (StoreException e) {
            iterator.remove();
            store.markModified();
            throw e;
        }
    }

    public ContentNode nextUnchecked() {
        try {
            NodeId id = (NodeId)iterator.next();
            try {
                return store.manager.loadNode(id);
            } catch (NodeNotFoundException e) {
                throw new WrappedException(e);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
