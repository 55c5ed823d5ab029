package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The encrypted database file as SrdRepository drives it: create, unlock, records, password. */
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

	/** A wrong key is refused at unlock, or else it cannot read the data back. */
	private boolean refused(String pw, int id, byte[] expected) throws Exception {
		CryptoStore s = new CryptoStore();
		s.open(file());
		try {
			s.unlock(pw);
			return !Arrays.equals(expected, s.readBlock(id));
		} catch (ContentException e) {
			return true;
		} finally {
			s.close();
		}
	}

	@Test
	void recordsWrittenInANewFileAreReadBackAfterReopening() throws Exception {
		CryptoStore s = create(100, "secret");
		int header = s.read(new byte[1], 0, 1);
		int id = s.read("hello".getBytes(), 0, 5);
		s.write(header, "head".getBytes(), 0, 4);
		s.close();

		s = open("secret");
		assertEquals(1, header);
		assertArrayEquals("head".getBytes(), s.readBlock(header));
		assertArrayEquals("hello".getBytes(), s.readBlock(id));
		assertEquals(2, s.position());
		s.close();
	}

	@Test
	void theRightPasswordUnlocksAndAWrongOneIsRefused() throws Exception {
		CryptoStore s = create(100, "secret");
		int id = s.read("data".getBytes(), 0, 4);
		s.close();

		assertTrue(refused("Secret", id, "data".getBytes()));
		assertFalse(refused("secret", id, "data".getBytes()));
	}

	@Test
	void changingThePasswordRefusesTheOldOne() throws Exception {
		CryptoStore s = create(100, "old");
		int id = s.read("data".getBytes(), 0, 4);
		assertFalse(s.changePassword("wrong", "new"));
		assertTrue(s.changePassword("old", "new"));
		s.close();

		assertTrue(refused("old", id, "data".getBytes()));
		s = open("new");
		assertArrayEquals("data".getBytes(), s.readBlock(id));
		assertTrue(s.matchesKey(s.copyPasswordKey()));
		s.close();
	}

	@Test
	void aFullFileCanHoldNoMoreRecords() throws Exception {
		CryptoStore s = create(3, "pw");
		s.read(new byte[1], 0, 1);
		s.read(new byte[1], 0, 1);
		assertThrows(ApplicationException4.class, () -> s.read(new byte[1], 0, 1));
		assertThrows(ApplicationException4.class, () -> s.readSize());
		s.close();
	}

	@Test
	void recordsArePaddedToWholeCipherBlocksAndKeepTheirLength() throws Exception {
		CryptoStore s = create(100, "pw");
		for (int len : new int[] { 0, 15, 16, 40 }) {
			byte[] data = new byte[len];
			Arrays.fill(data, (byte) 7);
			int id = s.read(data, 0, len);
			assertEquals(0, s.store.readBlock(id).length % 16);
			assertArrayEquals(data, s.readBlock(id));
		}
		s.close();
	}

	@Test
	void anUnknownCipherInTheParamsIsRefused() throws Exception {
		create(100, "pw").close();
		RecordStore2 raw = new RecordStore2();
		raw.open(file());
		byte[] params = raw.readAll();
		params[7] = 2;
		raw.writeData(params);
		raw.close();
		assertThrows(ContentException.class, () -> new CryptoStore().open(file()));
	}
}
