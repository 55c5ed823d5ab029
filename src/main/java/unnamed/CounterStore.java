/*
 * Keeps version-vector bookkeeping in a ContentNode's properties, in three independent slots
 * picked by a kind index 0 to 2 (KIND_DATA, KIND_PARENT, KIND_CHILDREN). Each slot uses three
 * keys: a single long "count", a list of Guids and a parallel list of longs that together form a
 * VersionVector. Writers either replace the whole vector or load, update and save it back.
 * AppException2 is wrapped in WrappedException2, and all checked exceptions leave through
 * sneakyThrow without being declared.
 */
package unnamed;

import java.util.List;

public class CounterStore {
    public static byte currentMode = 0;
    public static byte currentLimit = 3;
    public static final byte KIND_DATA = 0;
    public static final byte KIND_PARENT = 1;
    public static final byte KIND_CHILDREN = 2;
    
    static final String KEY_PREFIX = "M:";
    /**
     * The three key arrays are indexed by the same kind, so KIND_DATA (0) uses the first key of
     * each array; a kind outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] MEASURE_KEYS = {KEY_PREFIX + "dm", KEY_PREFIX + "pm", KEY_PREFIX + "cm"};
    private static final String[] RECORD_KEYS = {KEY_PREFIX + "dr", KEY_PREFIX + "pr", KEY_PREFIX + "cr"};
    private static final String[] COUNTER_KEYS = {KEY_PREFIX + "dc", KEY_PREFIX + "pc", KEY_PREFIX + "cc"};
    

    /**
     * Reads the slot's count through getRequiredProperty, so whatever that call throws when the
     * property is absent reaches the caller.
     */
    public static long getCount(ContentNode node, int kind) throws RepositoryException {
        try {
            try {
                return node.getRequiredProperty(MEASURE_KEYS[kind]).getLong();
            } catch (AppException2 ex) {
                throw new WrappedException2(ex);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    public static void setCount(ContentNode node, long count, int kind) {
        try {
            try {
                node.setLongProperty(MEASURE_KEYS[kind], count);
            } catch (AppException2 ex) {
                throw new WrappedException2(ex);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Read-modify-write: loads the slot's vector (empty if it cannot be read), sets the host's
     * value, and saves both lists again; the count key is left untouched.
     */
    public static void addRecord(ContentNode node, Guid host, long val, int kind) {
        VersionVector vv = loadEntries(node, kind);
        vv.update(host, val);
        saveEntries(node, vv, kind);
    }

    /**
     * Stores the record owner's vector as the entries and the record's timestamp as the count.
     */
    public static void saveSummary(ContentNode node, FileEntry record, int kind) {
        saveEntries(node, record.getOwner(), kind);
        setCount(node, record.getTimestamp(), kind);
    }

    public static void saveWithCount(ContentNode node, VersionVector vv, long version, int kind) {
        saveEntries(node, vv, kind);
        setCount(node, version, kind);        
    }

    /**
     * Splits the vector into two parallel arrays, Guids and positions, so that entry i is rebuilt
     * from element i of each list by loadEntries.
     */
    public static void saveEntries(ContentNode node, VersionVector vv, int kind) {
        try {
            List entries = vv.getEntries();
            Long[] ia = new Long[entries.size()];
            Guid[] ga = new Guid[ia.length];
            for (int i = 0; i < ia.length; ++i) {
                ObjectRef entry = (ObjectRef) entries.get(i);
                ga[i] = entry.target;
                ia[i] = entry.position;
            }
            try {
                // property types: 9 = references, 3 = longs
                node.setMultiValuedProperty(RECORD_KEYS[kind], ga, 9);
                node.setMultiValuedProperty(COUNTER_KEYS[kind], ia, 3);
            } catch (AppException2 ex) {
                throw new WrappedException2(ex);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rebuilds the vector entry by entry from the two parallel lists; the longs list must be at
     * least as long as the Guid list, which sets the vector's size.
     */
    public static VersionVector loadEntries(ContentNode node, int kind) {
        try {
            try {
                Guid[] guids = (Guid[]) node.getRequiredProperty(RECORD_KEYS[kind]).getValues();
                Long[] versions = (Long[]) node.getRequiredProperty(COUNTER_KEYS[kind]).getValues();
                VersionVector vector = new VersionVector(guids.length);
                for (int i = 0; i < guids.length; ++i) {
                    ObjectRef entry = new ObjectRef(guids[i], versions[i].longValue()); 
                    vector.add(entry);
                }
                return vector;
            } catch (AppException2 ex) {
                // This wrapper is thrown from a catch clause, so the RepositoryException clause
                // below does not see it; the outer Throwable clause rethrows it unchanged.
                throw new WrappedException2(ex);
            } catch (RepositoryException e) {
                // A RepositoryException from either read yields an empty vector instead of an
                // error, which lets addRecord start a slot from nothing.
                return new VersionVector(0);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
