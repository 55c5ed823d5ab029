package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Record store kept in a BlockStorage file with a BlockChain index. A non-null f means a file is
 * open, and create or open then throws IllegalStateException.
 */
public class IndexedBlockStore implements BlockStore {

	private BlockStorage file;

	private File f;

	BlockChain index;

	/**
	 * Default constructor, for new instances. Use open() to open
	 */
	public IndexedBlockStore() {
		index = new BlockChain();
		file = new BlockStorage();
	}

	/**
	 * Resets the store so create or open can be called again. A failed create or open also ends
	 * here.
	 */
	public void close() {
		file.close();
		index.clear();
		f = null;
	}

	public void create(File f, int blockSize, byte[] title) throws IOException {
		if (this.f != null) 
			throw new IllegalStateException();
		// On any exception, including the "File already exists" case, finally calls close so that
		// f is null again.
		boolean success = false;
		try {
			this.f = f;
			// check that the file does not already exist
			if (this.f.exists()) {
				throw new IllegalArgumentException("File already exists");
			}

			// ensure that the parent hierarchy structure exists
			this.f.getAbsoluteFile().getParentFile().mkdirs();
			// create the file
			this.f.createNewFile();
			file.open(f, blockSize);
			// create block index
			try {
				index.open(file);
			} catch (ContentException e) {
				throw new IOException("Storage media corrupted");
			}
			// Must run on the fresh index before the title is written, because it expects the
			// first allocation to get id 0.
			verifyHeader();
			if (title != null) {
				file.writeData(title);
			}
			success = true;
		} finally {
			if (!success) {
				this.close();
			}
		}
	}

	void writeData(byte[] data) throws IOException {
		file.writeData(data);
	}

	public void open(File f) throws IOException, ContentException {
		if (this.f != null) 
			throw new IllegalStateException();
		boolean success = false;
		try {
			this.f = f;

			if (!this.f.exists() || this.f.isDirectory()) {
				throw new IOException("file not found");
			}

			file.open(f);
			index.open(file);

			success = true;
		} finally {
			if (!success) {
				this.close();
			}
		}
		
	}

	/**
	 * Allocates a one-byte record, which on a new store must receive id 0. Any other id, or an
	 * exception, becomes an AssertionError.
	 */
	private void verifyHeader() throws IOException {

		byte[] buf = new byte[1];
		int nameId;
		try {
			nameId = allocate(buf, 0, buf.length);
		} catch (StoreFullException e) {
			throw new AssertionError(e);
		} catch (ContentException e) {
			throw new AssertionError(e);
		}
		if (nameId != 0)
			throw new AssertionError("Incorrect service record id");
	}

	byte[] readAll() throws IOException {
		return file.readAll();
	}

	public int reserve() throws IOException, ContentException, StoreFullException {

		return index.addEmptyBlock();
	}

	/**
	 * recordId must exist, else DataException. A reserved id gets newly allocated data swapped in
	 * and is then freed. A same-size record is overwritten in place. Any other size gets a new
	 * record swapped in, and the old block is released and merged with its neighbours.
	 */
	public void write(int recordId, byte[] value, int offset, int length)
			throws IOException, ContentException, DataException, StoreFullException {

		Record record = index.getBlock(recordId);
		if (record == null) {
			throw new DataException();
		}

		if (record.isReserved()) {
			// transient recordId shouldn't actually write
			// instead it should create an actual copy of the data
			int newId = allocate(value, offset, length);
			Record newRecord = index.getBlock(newId);
			index.swapBlocks(newRecord, record);
			// return the block to the free list
			index.free(record);

		} else if (record.getLength() == length) {
			// existing record is same size as new record, just
			// overwrite it
			this.file.writeRecord(record, value, offset, length);
		} else {
			// more complicated, need to allocate new record and then
			// free up the old one.

			int newId = allocate(value, offset, length);
			Record newRecord = index.getBlock(newId);
			index.swapBlocks(newRecord, record);
			index.markFree(record);
			coalesce(record);
		}
	
	}

	/**
	 * Delegates to allocate and returns the id of the record holding the data.
	 */
	public int insert(byte[] value, int offset, int length)
			throws IOException, ContentException, StoreFullException {

		return allocate(value, offset, length);
	}

	/**
	 * Reuses a free record, splitting off any excess. Failing that, it grows the head block if
	 * unoccupied, or appends a new block.
	 */
	private int allocate(byte[] value, int offset, int length)
			throws IOException, ContentException, StoreFullException {

		Record record = findFreeRecord(length);

		if (record != null) {
			// If free record's size is greater than requested, split it.
			if (record.getLength() > length) {
				index.splitBlock(record, length);
			}
		} else {
			// if there are no free blocks to use, grow the last block.
			Record lastBlock = index.getHeadBlock();

			// First check to see if last block is free, if so, just grow it to
			// fill
			if (!lastBlock.isInUse()) {
				index.growBlock(lastBlock, length);
				record = lastBlock;
			} else {
				// the last block is not free, need to create a new block
				record = index.appendBlock(length);
			}
		}

		file.writeRecord(record, value, offset, length);

		index.markInUse(record);

		return record.getIndex();
	}

	public byte[] readBlock(int recordId) throws IOException,
			DataException {
		Record record = index.getBlock(recordId);
		if (record == null)
			throw new DataException();
		
		// reserved transient record should have thrown earlier
		if (record.isReserved())
			throw new DataException();

		
		return file.readRecord(record);
	}

	/**
	 * Scans ids 0 through getBlockCount inclusive. It returns the first non-reserved, unoccupied
	 * record strictly larger than length, or null. A DataException is rethrown as
	 * ContentException.
	 */
	private Record findFreeRecord(int length) throws IOException,
			ContentException {

		int max = index.getBlockCount();
		for (int i = 0; i <= max; i++) {
			try {
				Record check = index.getBlock(i);
				if (check != null
						&& !check.isReserved()
						&& !check.isInUse()
						&& check.getLength() > length) {
					return check;
				}
			} catch (DataException e) {
				throw new ContentException(e);
			}
				
		}
		return null;
		
	}

	/**
	 * Missing or reserved ids throw DataException carrying the id.
	 */
	public void delete(int recordId) throws IOException,
			ContentException, DataException {

		Record recordEntry = index.getBlock(recordId);
		if (recordEntry == null || recordEntry.isReserved())
			throw new DataException("ID=" + recordId);

		unlinkRecord(recordEntry);
	}

	private void unlinkRecord(Record rec) throws IOException,
			ContentException {

		// mark the block free
		index.markFree(rec);

		coalesce(rec);
	}

	/**
	 * The successor is merged first, then rec into the predecessor, so with both neighbours free
	 * all three become one block.
	 */
	private void coalesce(Record rec) throws IOException,
			ContentException {
		// check the next block to see if it is free.

		Record next = index.findSuccessor(rec);

		if (next != null && !next.isInUse()) {

			// merge the blocks into rec.
			index.mergeBlocks(rec, next);
		}

		// perform the same steps on the previous block
		Record prev = index.findPredecessor(rec);
		if (prev != null && !prev.isInUse()) {
			index.mergeBlocks(prev, rec);
		}
	}

	/**
	 * Counts every non-reserved record, whether occupied or not.
	 */
	public int readCount() throws IOException, ContentException {

		int max = index.getBlockCount();
		int actual = 0;
		for (int i = 0; i <= max; i++) {
			try {
			Record check = index.getBlock(i);
			if (check != null
					&& !check.isReserved())
				actual++;
			} catch (DataException e) {
				throw new ContentException(e);
			}
		}
		return actual;
	}

	/**
	 * Lists non-reserved records sorted by RecordOffsetComparator, one CRLF-terminated line each.
	 */
	public String readTitle() throws IOException, ContentException {
		ArrayList blocks = new ArrayList();
		int maxRecords = index.getBlockCount();
		for (int i = 0; i <= maxRecords; i++) {
			Record record = null;;
			try {
				record = index.getBlock(i);
			} catch (DataException e) {
				throw new ContentException(e);
			}
			if (record == null || record.isReserved()) {
				continue;
			}
			blocks.add(record);
		}

		Collections.sort(blocks, new RecordOffsetComparator(this));
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < blocks.size(); i++) {
			Record block = (Record) blocks.get(i);
			s.append("ID: " + block.getIndex() + " Offset: " + block.getOffset() +
					" Size: " + block.getLength() + " Occupied: " + (block.isInUse()?"yes":"no") + "\r\n");
		}
		return s.toString();
	}

	/**
	 * Lists records in id order after a leading blank line. Reserved ids show only RESERVED.
	 */
	public String readName() throws IOException, ContentException {
		StringBuffer s = new StringBuffer();
		s.append("\r\n");
		
		int maxRecords = index.getBlockCount();
		for (int i = 0; i <= maxRecords; i++) {
			Record record = null;;
			try {
				record = index.getBlock(i);
			} catch (DataException e) {
				throw new ContentException(e);
			}
			
			if (record == null) {
				continue;
			}
			
			// write the record line
			s.append("ID: " + i);
			
			// reserved records don't need any further processing
			if (record.isReserved()) {
				s.append(" RESERVED\r\n");
				continue;
			}

			s.append(" Offset: " + record.getOffset() +
				" Size: " + record.getLength() + " Occupied: " + (record.isInUse()?"yes":"no") + "\r\n");
			
		}
		return s.toString();
	}

	/**
	 * Counts occupied, non-reserved records starting from id 1, so id 0 is never counted.
	 */
	public int countInUse() throws IOException, ContentException {

		int currentRecord = 0;
		int max = index.getBlockCount();
		for (int i = 1; i <= max; i++) {
			try {
				Record check = index.getBlock(i);
				if (check != null && !check.isReserved() && check.isInUse())
					currentRecord++;
			} catch (DataException e) {
				throw new ContentException(e);
			}
		}
		return currentRecord;

	}

	public ContentSource records() throws IOException,
			ContentException {

		return new RecordIterator(this);
	}

	public void flush() throws IOException {

		file.flush();
	}

}
