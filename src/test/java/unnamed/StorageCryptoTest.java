/*
 * Tests CryptoStore, the encrypted layer over an IndexedBlockStore file. Records written after
 * create and unlock read back after reopening. Stored blocks are padded to multiples of 16 bytes,
 * while reads return the original length. Changed or cut parameter bytes make open fail with
 * ContentException. The helpers create or open the same repo.srd in the temp folder and unlock it
 * with the given password.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.Arrays;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The encrypted database file as SrdRepository drives it: create, unlock, records. */
class StorageCryptoTest {

	@TempDir
	File dir;

	private File file() {
		return new File(dir, "repo.srd");
	}

	private CryptoStore create(int capacity, String pw) throws Exception {
		CryptoStore s = new CryptoStore();
		s.create(file(), capacity, 1, (short) 256, pw);
		s.unlock(pw);
		return s;
	}

	private CryptoStore open(String pw) throws Exception {
		CryptoStore s = new CryptoStore();
		s.open(file());
		s.unlock(pw);
		return s;
	}

	@Test
	void recordsWrittenInANewFileAreReadBackAfterReopening() throws Exception {
		CryptoStore s = create(100, "secret");
		// The first insert on a new file gets id 1, as checked below, and that record is later
		// overwritten with data of a different length.
		int header = s.insert(new byte[1], 0, 1);
		int id = s.insert("hello".getBytes(), 0, 5);
		s.write(header, "head".getBytes(), 0, 4);
		s.close();

		s = open("secret");
		assertEquals(1, header);
		assertArrayEquals("head".getBytes(), s.readBlock(header));
		assertArrayEquals("hello".getBytes(), s.readBlock(id));
		// The service record at id 0 is not counted, so the two inserts give 2.
		assertEquals(2, s.countInUse());
		s.close();
	}

	@Test
	void recordsArePaddedToWholeCipherBlocksAndKeepTheirLength() throws Exception {
		CryptoStore s = create(100, "pw");
		for (int len : new int[] { 0, 15, 16, 40 }) {
			byte[] data = new byte[len];
			Arrays.fill(data, (byte) 7);
			int id = s.insert(data, 0, len);
			// store is the raw block store underneath. Its block length is a multiple of 16 for
			// each length tried, including 0 and exactly 16, while readBlock through CryptoStore
			// returns the unpadded data.
			assertEquals(0, s.store.readBlock(id).length % 16);
			assertArrayEquals(data, s.readBlock(id));
		}
		s.close();
	}

	/**
	 * Creates and closes a store, then rewrites its params through the raw IndexedBlockStore, so
	 * that CryptoStore.open meets the changed bytes.
	 */
	private void rewriteParams(UnaryOperator<byte[]> change) throws Exception {
		create(100, "pw").close();
		IndexedBlockStore raw = new IndexedBlockStore();
		raw.open(file());
		raw.writeData(change.apply(raw.readAll()));
		raw.close();
	}

	@Test
	void anUnknownCipherInTheParamsIsRefused() throws Exception {
		rewriteParams(params -> {
			// Byte 7 is set to a cipher value that open does not accept.
			params[7] = 2;
			return params;
		});
		assertThrows(ContentException.class, () -> new CryptoStore().open(file()));
	}

	@Test
	void truncatedParamsAreRefused() throws Exception {
		// Cutting the params to 20 bytes leaves too little for open to accept.
		rewriteParams(params -> Arrays.copyOf(params, 20));
		assertThrows(ContentException.class, () -> new CryptoStore().open(file()));
	}
}
