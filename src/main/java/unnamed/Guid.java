/*
 * Wraps a UUID where null stands for the empty id. Empty is written as two zero longs, and read
 * and fromLongs turn a pair of zero longs back into empty, so write and read round-trip both
 * cases. Equality, hashing and ordering all treat empty ids as equal to each other, and ordering
 * puts them before every non-empty id.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.UUID;

public class Guid implements Comparable {
	/**
	 * Null means empty; every factory sets it, and the public constructor leaves it null.
	 */
	UUID uuid;
	
	public Guid() {
		
	}
	
	public static Guid random() {
	    Guid g = new Guid();
	    g.uuid = UUID.randomUUID();
	    return g;
	}
	
	public static Guid fromString(String v) throws AppException2 {
		Guid g = new Guid();
		try {
			g.uuid = UUID.fromString(v);
		} catch (IllegalArgumentException ex) {
			throw new AppException2(ex);
		}
		return g;
	}
	
	public static Guid empty() {
	    Guid g = new Guid();
	    g.uuid = null;
	    return g;
	}
	
	public String toString() {
	    // Empty ids print as an empty string, so fromString cannot parse them back.
	    return isEmpty() ? "" : uuid.toString();
	}
	
	public boolean isEmpty() {
	    return uuid == null;
	}
	
	/**
	 * Writes 16 bytes, high half first, which is the order read expects.
	 */
	public void write(DataOutputStream buffer) throws StorageIoException {
		try {
			if (isEmpty()) {
			    buffer.writeLong(0);
			    buffer.writeLong(0);
			} else {
	            buffer.writeLong(uuid.getMostSignificantBits());
	            buffer.writeLong(uuid.getLeastSignificantBits());
			}
        } catch (IOException e) {
            throw new StorageIoException(e);
        }
	}
	
	public long getHigh() {
	    return uuid == null ? 0 : uuid.getMostSignificantBits();
	}
	
	public long getLow() {
	    return uuid == null ? 0 : uuid.getLeastSignificantBits();
	}
	
	/**
	 * Same zero-pair rule as read, so getHigh and getLow of an empty id (both 0) rebuild an empty
	 * id.
	 */
	public static Guid fromLongs(long mostSig, long leastSig) {
	    Guid g = new Guid();
	    if (leastSig == 0 && mostSig == 0) {
	        g.uuid = null;
	    } else {
	        g.uuid = new UUID(mostSig, leastSig);
	    }
	    return g;
	}
	
    /**
     * A stream that ends inside the 16 bytes counts as corrupt data, while any other I/O failure
     * is reported as a storage error.
     */
    public static Guid read(DataInputStream in) throws StorageIoException, CorruptDataException {
        long leastSig, mostSig;
        try {
            mostSig = in.readLong();
            leastSig = in.readLong();
        } catch (EOFException e) {
            throw new CorruptDataException(e);
        } catch (IOException e) {
            throw new StorageIoException(e);
        }
		Guid g = new Guid();
        if (leastSig == 0 && mostSig == 0) {
            g.uuid = null;
        } else {
            g.uuid = new UUID(mostSig, leastSig);
        }
        return g;
    }
    
    /**
     * Consistent with hashCode: two empty ids are equal and both hash to 0.
     */
    public boolean equals(Object that) {
        if (that == null)
            return false;
        Guid thatG = (Guid)that;
        if (this.isEmpty()) {
            return thatG.isEmpty();
        }
        return this.uuid.equals(thatG.uuid);
    }
    
    public int hashCode() {
        return isEmpty() ? 0 : uuid.hashCode(); 
    }
    
    public int compareTo(Object o) {
        Guid thatG = (Guid) o;
        if (this.isEmpty()) {
            return thatG.isEmpty() ? 0 : -1;
        }
        // an empty id sorts before any other
        if (thatG.isEmpty()) {
            return 1;
        }
        return this.uuid.compareTo(thatG.uuid);
    }
}
