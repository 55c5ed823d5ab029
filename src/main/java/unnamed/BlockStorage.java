package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The raw database file. Layout, big-endian as RandomAccessFile writes:
 * <pre>
 * 0   int maxRecords
 * 4   int headIndex
 * 8   int lastRecordNo
 * 12  int length of the data blob
 * 16  data blob, DATA_SIZE bytes reserved
 * TABLE  maxRecords descriptors of DESCRIPTOR_SIZE bytes: long offset, int length, byte flags,
 *        byte present (0 = no descriptor)
 * then the record payloads, each at the data area start plus its descriptor's offset.
 * </pre>
 */
public class BlockStorage {

	static final int DATA_SIZE = 256;

	static final int TABLE = 16 + DATA_SIZE;

	static final int DESCRIPTOR_SIZE = 14;

	private RandomAccessFile raf;

	private int maxRecords;

	/**
	 * Creates the file with room for maxRecords descriptors. It holds descriptor 0 at offset 0
	 * with length 0, which is also the head.
	 */
	public void open(File f, int maxRecords) throws IOException {
		raf = new RandomAccessFile(f, "rw");
		raf.setLength(0);
		this.maxRecords = maxRecords;
		raf.writeInt(maxRecords);
		raf.writeInt(0);
		raf.writeInt(0);
		raf.writeInt(0);
		raf.setLength(dataStart());
		Record first = new Record();
		first.setIndex(0);
		writeDescriptor(first);
	}

	public void open(File f) throws IOException {
		raf = new RandomAccessFile(f, "rw");
		if (raf.length() < TABLE) {
			throw new IOException("Not a database file");
		}
		raf.seek(0);
		maxRecords = raf.readInt();
	}

	public void close() {
		try {
			if (raf != null) {
				raf.close();
			}
		} catch (IOException e) {
			// nothing left to do with a file being closed
		}
		raf = null;
	}

	public void flush() throws IOException {
		raf.getFD().sync();
	}

	public void writeData(byte[] data) throws IOException {
		if (data.length > DATA_SIZE) {
			throw new IOException("Data too large");
		}
		raf.seek(12);
		raf.writeInt(data.length);
		raf.write(data);
	}

	public byte[] readAll() throws IOException {
		raf.seek(12);
		int length = raf.readInt();
		if (length < 0 || length > DATA_SIZE) {
			throw new IOException("Corrupt data length");
		}
		byte[] data = new byte[length];
		raf.readFully(data);
		return data;
	}

	public int getMaxRecords() {
		return maxRecords;
	}

	public int getHeadIndex() throws IOException {
		raf.seek(4);
		return raf.readInt();
	}

	public void setHeadIndex(int head) throws IOException {
		raf.seek(4);
		raf.writeInt(head);
	}

	public int getLastRecordNo() throws IOException {
		raf.seek(8);
		return raf.readInt();
	}

	public void setLastRecordNo(int no) throws IOException {
		raf.seek(8);
		raf.writeInt(no);
	}

	/**
	 * Fills rec from descriptor number no. False when there is no such descriptor.
	 */
	public boolean readDescriptor(int no, Record rec) throws IOException {
		if (no < 0 || no >= maxRecords) {
			return false;
		}
		raf.seek(TABLE + (long) no * DESCRIPTOR_SIZE);
		long offset = raf.readLong();
		int length = raf.readInt();
		byte flags = raf.readByte();
		if (raf.readByte() == 0) {
			return false;
		}
		rec.setIndex(no);
		rec.setOffset(offset);
		rec.setLength(length);
		rec.setFlags(flags);
		return true;
	}

	public void writeDescriptor(Record rec) throws IOException {
		raf.seek(TABLE + (long) rec.getIndex() * DESCRIPTOR_SIZE);
		raf.writeLong(rec.rawOffset());
		raf.writeInt(rec.getLength());
		raf.writeByte(rec.getFlags());
		raf.writeByte(1);
	}

	public void deleteDescriptor(int no) throws IOException {
		raf.seek(TABLE + (long) no * DESCRIPTOR_SIZE);
		raf.write(new byte[DESCRIPTOR_SIZE]);
	}

	public void writeRecord(Record rec, byte[] data, int offset, int length) throws IOException {
		raf.seek(dataStart() + rec.getOffset());
		raf.write(data, offset, length);
	}

	public byte[] readRecord(Record rec) throws IOException {
		byte[] data = new byte[rec.getLength()];
		raf.seek(dataStart() + rec.getOffset());
		raf.readFully(data);
		return data;
	}

	private long dataStart() {
		return TABLE + (long) maxRecords * DESCRIPTOR_SIZE;
	}
}
