package unnamed;

public abstract class SortableItem extends DataSource {

    public static final String TITLE = "jlas:title";

    public static final String SORT_BEFORE = "jla:sb";

    public static final String SORT_AFTER = "jla:sa";

    public static final String CLOSED = "jla:cl";

    /**
     * SORT_DEFAULT is the value getSortBefore reports when the read fails, so an unreadable
     * property sorts the same as a stored 0.
     */
    static public final long SORT_DEFAULT = 0;

    static public final long SORT_TOP = 1;

    /**
     * The local starts as false, so a failed read leaves the item open.
     */
    public static boolean isClosed(ItemSession session, Object object) {
        boolean closed = false;
        try {
            closed = session.getBooleanProperty(object, CLOSED);
        } catch (RepositoryException e) {
        }
        return closed;
    }

    public static void setClosed(ItemSession session, Object object, boolean closed) {
        session.setBooleanProperty(object, CLOSED, closed);
    }

    public static long getSortBefore(ItemSession session, Object object) {
        try {
            return session.getLongProperty(object, SORT_BEFORE);
        } catch (RepositoryException e) {
            return SORT_DEFAULT;
        }
    }

    public static void setSortBefore(ItemSession session, Object object, long sortBefore) {
        session.setLongProperty(object, SORT_BEFORE, sortBefore);
    }

    /**
     * Unlike isClosed, a failed read here yields true, so unreadable items count as sort-after.
     */
    public static boolean isSortAfter(ItemSession session, Object object) {
        try {
            return session.getBooleanProperty(object, SORT_AFTER);
        } catch (RepositoryException e) {
            return true;
        }
    }

    public static void setSortAfter(ItemSession session, Object object, boolean sortAfter) {
        session.setBooleanProperty(object, SORT_AFTER, sortAfter);
    }
}
