package unnamed;

public class Record {

    private static final byte DIRTY_FLAG = (byte)0x01;
    private static final byte PINNED_FLAG = (byte)0x02;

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

    public long getOffset() {
        assert !isPinned();
        return offset;
    }

    void setOffset(long offset) {
        assert !isPinned();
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

    public boolean isDirty() {
        if ((flags & DIRTY_FLAG) == DIRTY_FLAG) {
            return true;
        }
        return false;
    }

    public boolean isPinned() {
        if ((flags & PINNED_FLAG) == PINNED_FLAG) {
            return true;
        }
        return false;
    }

    void setPinned(boolean value) {
        if (value) {
            flags |= PINNED_FLAG;
        } else {
            flags &= ~PINNED_FLAG;
        }
    }

    void setDirty(boolean value) {
        if (value) {
            flags |= DIRTY_FLAG;
        } else {
            flags &= ~DIRTY_FLAG;
        }
    }

    public void resetIndex() {
        this.index = -1;
    }

    byte getFlags() {
        return flags;
    }
}
