/*
 * Holds one stored record's position: byte offset, length, slot index and a flag byte in which bit
 * 0x01 marks in use and bit 0x02 marks reserved. Package-private setters let the storage layer
 * fill it, while public callers only read it.
 */
package unnamed;

public class Record {

    private static final byte IN_USE_FLAG = 0x01;
    private static final byte RESERVED_FLAG = 0x02;

    private long offset;
    private int length;
    private byte flags;
    private int index;

    /**
     * @return Returns the index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * @param number The index to set.
     */
    void setIndex(int number) {
        this.index = number;
    }

    long rawOffset() {
        return offset;
    }

    /**
     * With assertions enabled, reading or setting the offset of a reserved record fails; rawOffset
     * skips that check.
     */
    public long getOffset() {
        assert !isReserved();
        return offset;
    }

    void setOffset(long offset) {
        assert !isReserved();
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    void setLength(int length) {
        this.length = length;
    }

    void setFlags(byte flags) {
        this.flags = flags;
    }

    public boolean isInUse() {
        if ((flags & IN_USE_FLAG) == IN_USE_FLAG) {
            return true;
        }
        return false;
    }

    public boolean isReserved() {
        if ((flags & RESERVED_FLAG) == RESERVED_FLAG) {
            return true;
        }
        return false;
    }

    void setReserved(boolean value) {
        if (value) {
            flags |= RESERVED_FLAG;
        } else {
            // Clearing uses the inverted mask, so the in-use bit is left as it was.
            flags &= ~RESERVED_FLAG;
        }
    }

    void setInUse(boolean value) {
        if (value) {
            flags |= IN_USE_FLAG;
        } else {
            flags &= ~IN_USE_FLAG;
        }
    }

    public void resetIndex() {
        // After a reset getIndex returns -1 until setIndex assigns a slot again.
        this.index = -1;
    }

    byte getFlags() {
        return flags;
    }
}
