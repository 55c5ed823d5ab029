package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class VersionVector {
    /**
     * update and merge keep at most one entry per Guid, but add and read do not check; find
     * returns the first match.
     */
    private List entries;

    public VersionVector(int capacity) {
        this.entries = new ArrayList(capacity);
    }

    /**
     * The format is an int count followed by each ObjectRef's own encoding, in list order; read
     * expects exactly this layout.
     */
    public void write(DataOutputStream out)
        throws IOException, StorageIoException
    {
        int len = entries.size();
        out.writeInt(len);
        for (int i = 0; i < len; i++) {
            ObjectRef ref = (ObjectRef)entries.get(i);
            ref.write(out);
        }
    }

    public static VersionVector read(DataInputStream is)
        throws IOException, StorageIoException, CorruptDataException
    {
        int len = is.readInt();
        // A negative count is rejected, but a large one is not bounded; the loop simply reads
        // until the stream ends or fails.
        if (len < 0) {
            throw new IOException("Invalid entry count: " + len);
        }
        VersionVector vv = new VersionVector(0);
        for (int i = 0; i < len; i++) {
            ObjectRef ref = ObjectRef.read(is);
            vv.entries.add(ref);
        }
        return vv;
    }

    /**
     * The copy gets a new list but the same ObjectRef objects, so changing a position through
     * update or merge on either vector changes it in both.
     */
    public Object clone() {
        VersionVector res = new VersionVector(entries.size());
        Collections.addAll(res.entries, entries.toArray());
        return res;
    }

    public void add(ObjectRef ref) {
        entries.add(ref);
    }

    /**
     * This returns the live list, so changes made by the caller alter the vector.
     */
    public List getEntries() {
        return entries;
    }

    /**
     * An unknown Guid is appended with the given version; for a known one the position is
     * overwritten even if that lowers it, and the entry moves to the end.
     */
    public void update(Guid guid, long version) {
        ObjectRef ref = find(guid);
        if (ref == null) {
            ref = new ObjectRef(guid, version);
            entries.add(ref);
        }
        else {
            ref.position = version;

            // Move the updated entry to the end of the list.
            entries.remove(ref);
            entries.add(ref);
        }
    }

    public List getKeys() {
        List res = new ArrayList(entries.size());
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            ObjectRef ref = (ObjectRef)it.next();
            res.add(ref.target);
        }
        return res;
    }

    /**
     * Linear scan comparing targets with equals; returns null when no entry matches.
     */
    public ObjectRef find(Guid guid) {
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            ObjectRef ref = (ObjectRef)it.next();
            if (ref.target.equals(guid)) {
                return ref;
            }
        }
        return null;
    }

    // Returns 0 if equal, 1 if this vector is ahead, -1 if the other is ahead, 2 if they conflict.
    public int compare(VersionVector other) {
        // The three flags start true and are only cleared. For example, with this {A:2,B:1} and
        // other {A:1,B:1}, A clears le and eq, B matches, found is 2 and neither size exceeds it,
        // so the result is 1.
        boolean ge = true, le = true, eq = true;
        int found = 0;
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            ObjectRef l = (ObjectRef)it.next();
            ObjectRef r = other.find(l.target);
            if (r == null) {
                eq = false;
            }
            else {
                found++;
                if (r.position > l.position) {
                    ge = false;
                    eq = false;
                }
                if (r.position < l.position) {
                    le = false;
                    eq = false;
                }
            }
        }

        // found counts our entries that have a match in other, so any excess means we hold a Guid
        // the other lacks.
        if (entries.size() > found) {
            // We have something the other does not
            le = false;
            eq = false;
        }

        // Likewise, assuming one entry per Guid, any excess on the other side means it holds a
        // Guid we lack.
        if (other.entries.size() > found) {
            // The other has something we do not
            ge = false;
            eq = false;
        }

        if (eq) {
            return 0;
        }
        else if (ge && le) {
            return 2;
        }
        else if (ge) {
            return 1;
        }
        else if (le) {
            return -1;
        }
        else {
            return 2;
        }
    }

    /**
     * Guids missing here are appended as clones in the other vector's order, and shared Guids keep
     * the larger position, so merging never lowers a position.
     */
    public void merge(VersionVector other) {
        List entries = other.getEntries();

        Iterator it = entries.iterator();
        while (it.hasNext()) {
            ObjectRef oref = (ObjectRef)it.next();
            ObjectRef mref = find(oref.target);
            if (mref == null) {
                add((ObjectRef)oref.clone());
            }
            else {
                if (mref.position < oref.position)
                mref.position = oref.position;
            }
        }
    }

    /**
     * Produces one "(target:position)" group per entry in list order, with nothing between groups;
     * an empty vector gives an empty string.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            ObjectRef ref = (ObjectRef)it.next();
            builder.append('(');
            builder.append(ref.target);
            builder.append(':');
            builder.append(ref.position);
            builder.append(')');
        }
        return builder.toString();
    }
}
