/*
 * Tests how IndexedBlockStore allocates records. Id 0 is a service record written at create
 * together with the params. Rewrites keep their ids. Deleted neighbours merge, and their space is
 * reused. A freed last record grows in place. reserve hands out an id without storing data. Each
 * test starts from a fresh file of capacity 50 in a db subfolder, and reopen closes and opens that
 * file to check what was persisted.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Allocation rules of the record file under CryptoStore. */
class StorageRecordStoreTest {

	@TempDir
	File dir;

	File file;

	IndexedBlockStore store;

	@BeforeEach
	void create() throws Exception {
		// The db subfolder does not exist before create is called with this path.
		file = new File(dir, "db/repo.srd");
		store = new IndexedBlockStore();
		store.create(file, 50, "params".getBytes());
	}

	private int add(int len) throws Exception {
		return store.insert(new byte[len], 0, len);
	}

	private void reopen() throws Exception {
		store.close();
		store = new IndexedBlockStore();
		store.open(file);
	}

	@Test
	void aNewFileHoldsTheServiceRecordAndItsParams() throws Exception {
		assertThrows(IllegalArgumentException.class, () -> new IndexedBlockStore().create(file, 50, null));
		reopen();
		assertArrayEquals("params".getBytes(), store.readAll());
		// The service record at id 0 holds one byte, and the first two inserts after it get ids 1
		// and 2.
		assertEquals(1, store.readBlock(0).length);
		assertEquals(1, add(3));
		assertEquals(2, add(3));
	}

	@Test
	void aFileNamedWithoutAFolderIsCreatedInTheWorkingFolder() throws Exception {
		// A relative name with no parent folder; it is deleted in finally because it lands outside
		// the temp folder.
		File plain = new File("StorageRecordStoreTest.srd");
		IndexedBlockStore other = new IndexedBlockStore();
		try {
			other.create(plain, 50, null);
			assertTrue(plain.isFile());
		} finally {
			other.close();
			plain.delete();
		}
	}

	@Test
	void rewritingWithAnotherSizeKeepsTheIdAndTheOtherRecords() throws Exception {
		int a = add(4);
		int b = store.insert("bbb".getBytes(), 0, 3);
		// a grows from 4 to 11 bytes and b is rewritten at the same size; after reopen both ids
		// read their new data, and only two records count.
		store.write(a, "longer text".getBytes(), 0, 11);
		store.write(b, "ccc".getBytes(), 0, 3);
		reopen();
		assertArrayEquals("longer text".getBytes(), store.readBlock(a));
		assertArrayEquals("ccc".getBytes(), store.readBlock(b));
		assertEquals(2, store.countInUse());
	}

	@Test
	void deletedNeighboursMergeAndTheirSpaceIsReused() throws Exception {
		int a = add(10);
		int b = add(10);
		add(10);
		long size = file.length();
		store.delete(a);
		store.delete(b);
		// a and b were adjacent, so deleting both leaves a single merged free block between record
		// 0 and the third record.
		assertEquals(3, store.readCount()); // 0, the merged free block, the last record
		assertThrows(DataException.class, () -> store.readBlock(b));
		add(15);
		add(4);
		// The 15-byte and 4-byte records are placed in the merged space, so the file keeps its
		// size.
		assertEquals(size, file.length());
		assertEquals(3, store.countInUse());
	}

	@Test
	void aFreedLastRecordGrowsInPlace() throws Exception {
		add(10);
		int last = add(10);
		long size = file.length();
		store.delete(last);
		add(30);
		// The freed last record held 10 bytes, and a 30-byte insert reuses its place and extends
		// it, so the file grows by 20 rather than 30.
		assertEquals(size + 20, file.length());
	}

	@Test
	void aReservedIdHoldsNothingUntilWritten() throws Exception {
		// A reserved id cannot be read or deleted and is not counted until write gives it data,
		// and a later insert gets a different id.
		int id = store.reserve();
		assertThrows(DataException.class, () -> store.readBlock(id));
		assertThrows(DataException.class, () -> store.delete(id));
		assertEquals(0, store.countInUse());
		int other = add(2);
		assertTrue(other != id);
		store.write(id, "abc".getBytes(), 0, 3);
		reopen();
		assertArrayEquals("abc".getBytes(), store.readBlock(id));
		assertEquals(2, store.countInUse());
	}

	@Test
	void theIteratorVisitsOccupiedRecordsAfterTheServiceRecord() throws Exception {
		int a = store.insert("a".getBytes(), 0, 1);
		int b = store.insert("b".getBytes(), 0, 1);
		store.reserve();
		store.delete(a);
		// a is deleted and the reserved id has no data, so b is the only record visited; id 0 is
		// not returned.
		ContentSource it = store.records();
		assertTrue(it.hasNext());
		assertEquals(b, it.nextId());
		assertEquals(false, it.hasNext());
	}
}
