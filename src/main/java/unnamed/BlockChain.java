/*
 * Keeps a numbered index of Record descriptors over a BlockStorage, where each record has an
 * offset and a length, plus a head number naming the non-reserved record with the highest offset.
 * open must be called first; every other method works through the bound store. getBlock reads
 * descriptors lazily into the blocks cache, and writeBlock and removeBlock write to storage before
 * updating that cache. appendBlock, splitBlock and addEmptyBlock take numbers from newBlockSlot.
 * swapBlocks and mergeBlocks move the head along with the records they change, and reserved
 * records are skipped by the head and neighbour scans.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlockChain {

    /**
     * Head record number, with -1 meaning not known yet; getHead then finds it by scanning and
     * stores the result.
     */
    int head = -1;
    BlockStorage store;
    /**
     * Descriptor cache indexed by record number; a null slot is read from storage again on the
     * next getBlock, including numbers that have no descriptor.
     */
    List blocks = new ArrayList(100);

    /**
     * Throws IllegalStateException if a storage is already bound. The stored head must lie in 0 to
     * maxRecords - 1 (with maxRecords 10, a stored head of 10 is rejected). On that or any I/O
     * failure, the finally block calls clear(), so the object stays unopened and open can be tried
     * again.
     */
    public void open(BlockStorage storage) throws IOException, ContentException {

        if (store != null) {
            throw new IllegalStateException();
        }

        boolean opened = false;
        try {

            head = storage.getHeadIndex();
            if (head < 0 || head >= storage.getMaxRecords()) {
                throw new ContentException();
            }

            store = storage;
            opened = true;
        }
        finally {
            if (!opened) {
                clear();
            }
        }
    }

    public int getHead() throws IOException, ContentException {
        if (head == -1) {
            setHead(findHeadIndex());
        }
        return head;
    }

    /**
     * Writes the new head to storage at once, so the stored head index always matches the field.
     */
    private void setHead(int blockNo) throws IOException {
        head = blockNo;
        store.setHeadIndex(head);
    }

    /**
     * Keeps the record with the strictly largest offset, starting from 0. With offsets 0, 40 and
     * 100 it returns the record at 100, and on equal offsets the lower number wins. A record at
     * offset 0 is never chosen, so if no record lies above 0, this throws ContentException.
     */
    private int findHeadIndex() throws IOException, ContentException {

        int lastNo = store.getLastRecordNo();

        long maxc = 0;
        int top = -1;
        for (int i = 0; i <= lastNo; i++) {
            try {
                Record bd = getBlock(i);
                if (bd != null && !bd.isReserved() && bd.getOffset() > maxc) {
                    maxc = bd.getOffset();
                    top = bd.getIndex();
                }
            }
            catch (DataException e) {
                throw new AssertionError();
            }
        }

        if (top == -1) {
            throw new ContentException();
        }

        return top;
    }

    /**
     * Exchanges the numbers of two records. If either one is the head, the head moves with it:
     * with source 3, target 7 and head 3, the head becomes 7, source is written as 7 and target as
     * 3.
     */
    public void swapBlocks(Record source, Record target) throws IOException, ContentException {

        int srcRecNo = source.getIndex();
        int trgRecNo = target.getIndex();

        int hNo = getHead();

        if (srcRecNo == hNo) {
            setHead(trgRecNo);
        }
        else if (trgRecNo == hNo) {
            setHead(srcRecNo);
        }

        source.setIndex(trgRecNo);
        writeBlock(source);

        target.setIndex(srcRecNo);
        writeBlock(target);
    }

    /**
     * A descriptor read failure is reported as ContentException; a missing head descriptor gives
     * null.
     */
    public Record getHeadBlock() throws IOException, ContentException {
        try {
            return getBlock(getHead());
        }
        catch (DataException e) {
            throw new ContentException();
        }
    }

    public void markInUse(Record bd) throws IOException {
        bd.setInUse(true);
        writeBlock(bd);
    }

    /**
     * Record numbers run from 0 up to this value, which is the bound the scan loops use.
     */
    public int getBlockCount() throws IOException {
        return store.getLastRecordNo();
    }

    /**
     * Reads the descriptor into a new Record on a cache miss. When readDescriptor returns false,
     * null is cached and returned for that number.
     */
    public Record getBlock(int blockNo) throws IOException, DataException {

        Record result = blocks.size() <= blockNo ? null : (Record) blocks.get(blockNo);

        if (result == null) {

            /* lazy read block descriptor.
               missing blocks are null */
            result = new Record();
            if (!store.readDescriptor(blockNo, result)) {
                result = null;
            }

            /* Cache reference */
            ensureCapacity(blockNo);
            blocks.set(blockNo, result);
        }

        return result;
    }

    /**
     * Storage is written before the cache, so a failed write leaves the cached copy unchanged.
     */
    private void writeBlock(Record bd) throws IOException {
        store.writeDescriptor(bd);
        ensureCapacity(bd.getIndex());
        blocks.set(bd.getIndex(), bd);
    }

    /**
     * resetIndex runs last, after the old number has been used for both the delete and the cache
     * slot.
     */
    private void removeBlock(Record bd) throws IOException {
        store.deleteDescriptor(bd.getIndex());
        ensureCapacity(bd.getIndex());
        blocks.set(bd.getIndex(), null);
        bd.resetIndex();
    }

    /**
     * Pads with nulls up to and including index: with size 3 and index 5, it adds 3 nulls and the
     * size becomes 6.
     */
    private void ensureCapacity(int index) {
        int len = blocks.size();
        if (len <= index) {
            /* fill in with nulls for missing */
            int newSlots = index + 1 - len;
            for (int i = 0; i < newSlots; i++) {
                blocks.add(null);
            }
        }
    }

    /**
     * Reserved records are left out of head and neighbour scans, so this slot takes no part in the
     * chain.
     */
    public int addEmptyBlock() throws IOException, ContentException, StoreFullException {

        Record newBlock = newBlockSlot();

        newBlock.setReserved(true);
        writeBlock(newBlock);

        return newBlock.getIndex();
    }

    public void free(Record bd) throws IOException {
        // The assert is checked only when assertions are enabled; otherwise any record is removed.
        assert bd.isReserved();
        removeBlock(bd);
    }

    /**
     * Reuses the lowest number from 0 to lastNo with no descriptor, otherwise takes lastNo + 1.
     * The slot is written at once so the next call does not hand it out again. With lastNo 9 and
     * maxRecords 10, number 10 throws StoreFullException.
     */
    private Record newBlockSlot() throws IOException, ContentException, StoreFullException {

        int lastNo = store.getLastRecordNo();

        for (int i = 0; i <= lastNo; i++) {
            try {
                if (getBlock(i) == null) {
                    Record e = new Record();
                    e.setIndex(i);
                    writeBlock(e);
                    return e;
                }
            }
            catch (DataException e1) {
                throw new ContentException(e1);
            }
        }

        Record e = new Record();
        e.setIndex(lastNo + 1);
        if (e.getIndex() >= store.getMaxRecords()) {
            throw new StoreFullException("Maximum record number exceeded.");
        }

        writeBlock(e);
        store.setLastRecordNo(e.getIndex());
        return e;
    }

    /**
     * Places the new record just past the head's end: a head at 100 with length 80 gives offset
     * 180. The new record becomes the head and is stored as not in use.
     */
    public Record appendBlock(int length) throws IOException, ContentException, StoreFullException {

        Record head = getHeadBlock();
        if (head == null) {
            throw new ContentException("Last block descriptor not found");
        }

        long pos = head.getOffset() + head.getLength();

        Record e = newBlockSlot();
        e.setOffset(pos);
        e.setLength(length);
        e.setInUse(false);

        setHead(e.getIndex()); // new head
        writeBlock(e);

        return e;
    }

    /**
     * Source keeps the first headLength units and the tail takes the rest. Position 100, length 80
     * split at 30 gives source 100/30 and tail 130/50. The tail is marked free.
     */
    public void splitBlock(Record source, int headLength) throws IOException, ContentException, StoreFullException {

        long tailPosition = source.getOffset() + headLength;
        int tailLength = source.getLength() - headLength;

        // The slot is taken before source is shortened, so a StoreFullException leaves source
        // unchanged.
        Record tail = newBlockSlot();

        source.setLength(headLength);
        writeBlock(source);

        tail.setOffset(tailPosition);
        tail.setLength(tailLength);
        tail.setInUse(false);

        // The tail starts after source's offset, so when source was the head, the tail is now the
        // highest record.
        if (source.getIndex() == getHead()) {
            // tail is now the new head
            setHead(tail.getIndex());
        }

        writeBlock(tail);
    }

    /**
     * The head check is an assert only, so it is skipped unless assertions are enabled.
     */
    public void growBlock(Record block, int newLength) throws IOException, ContentException {
        assert block.getIndex() == getHead();
        block.setLength(newLength);
        writeBlock(block);
    }

    /**
     * Looks through all numbers for a non-reserved record that starts where block ends. For 100
     * with length 30, it looks for offset 130. The lowest matching number wins, and null means
     * none.
     */
    public Record findSuccessor(Record block) throws IOException, ContentException {

        long successorPos = block.getOffset() + block.getLength();

        int lastNo = store.getLastRecordNo();

        for (int i = 0; i <= lastNo; i++) {
            try {
                Record e = getBlock(i);
                if (e != null && !e.isReserved() && e.getOffset() == successorPos) {
                    return e;
                }
            }
            catch (DataException e1) {
                throw new ContentException(e1);
            }
        }

        return null;
    }

    /**
     * Looks for a non-reserved record whose end equals block's offset. For a block at 130, a
     * record at 100 with length 30 matches.
     */
    public Record findPredecessor(Record block) throws IOException, ContentException {

        int lastNo = store.getLastRecordNo();

        for (int i = 0; i <= lastNo; i++) {
            try {
                Record e = getBlock(i);
                if (e != null && !e.isReserved() && e.getOffset() + e.getLength() == block.getOffset()) {
                    return e;
                }
            }
            catch (DataException e1) {
                throw new ContentException(e1);
            }
        }

        return null;
    }

    public void markFree(Record block) throws IOException {
        block.setInUse(false);
        writeBlock(block);
    }

    /**
     * Adds source's length to target without checking that they are adjacent: target 100/30 with
     * source 130/50 gives target 100/80. The head moves to target before source's descriptor is
     * deleted.
     */
    public void mergeBlocks(Record target, Record source) throws IOException, ContentException {

        target.setLength(target.getLength() + source.getLength());
        writeBlock(target);
        if (source.getIndex() == getHead()) {
            setHead(target.getIndex());
        }
        removeBlock(source);
    }

    /**
     * Unbinds the storage and empties the cache, so open may be called again.
     */
    public void clear() {
        store = null;
        blocks.clear();
        head = -1;
    }
}
