/*
 * Tests the licence-key side of licensing. record builds bytes in the layout that
 * RecordHeader.deserialize reads, and header turns them into a RecordHeader. The tests either hand
 * that data to LicenseVerifier or set the header straight into the static LicenseManager.license.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The licence key side of LicenseManager (the trial side reads the Eclipse configuration and is
 * shown in the running program).
 */
class LicenseKeyTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@AfterEach
	void noLicense() {
		// license is static, so it is reset after each test to keep one test's header out of the
		// next.
		LicenseManager.license = null;
	}

	/** A record as RecordHeader.deserialize reads it, of the type and subtype loadLicense keeps. */
	private static byte[] record(byte users, long expiry) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		// DataOutputStream writes big-endian. The two strings are written as modified UTF-8, each
		// with a two-byte length prefix, and users is the last of the four single bytes.
		d.writeInt(7);
		d.write(new byte[] { 3, 1, 0, users });
		d.writeLong(expiry);
		d.writeUTF("Ann Smith");
		d.writeUTF("Acme");
		return out.toByteArray();
	}

	private static RecordHeader header(byte users, long expiry) throws IOException {
		RecordHeader h = new RecordHeader();
		h.deserialize(record(users, expiry));
		return h;
	}

	@Test
	void anEnteredKeyIsRefusedEvenAsAWellFormedRecord() throws Exception {
		String key = Base64.getEncoder().encodeToString(record((byte) 5, 0));
		// Both the Base64 text and the raw bytes read as ISO-8859-1 characters must throw: a
		// well-formed record is not enough for parseLicense.
		assertThrows(Exception.class, () -> new LicenseVerifier().parseLicense(key));
		assertThrows(Exception.class, () -> new LicenseVerifier().parseLicense(new String(record((byte) 5, 0), "ISO-8859-1")));
	}

	@Test
	void anExpiredKeyEndsTheLicence() throws Exception {
		// The expiry is one day before now, in milliseconds since the epoch.
		LicenseManager.license = header((byte) 5, System.currentTimeMillis() - DAY);
		assertFalse(LicenseManager.isLicensed());
		assertTrue(LicenseManager.getStatusText().endsWith("The license key has expired."));
	}
}
