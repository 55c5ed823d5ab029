/*
 * Parses a record header from a byte array: a big-endian int id, four flag bytes and a long
 * timestamp (16 bytes in all), then the title and notes as writeUTF strings.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class RecordHeader {
	int recordId;
	byte flagA;
	byte flagB;
	byte flagC;
	byte flagD;
	long timestamp;
	String title = "";
	String notes = "";

	void deserialize(byte[] buffer) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		DataInputStream dis = new DataInputStream(bais);
		recordId = dis.readInt();
		flagA = dis.readByte();
		flagB = dis.readByte();
		flagC = dis.readByte();
		flagD = dis.readByte();
		timestamp = dis.readLong();
		title = dis.readUTF();
		notes = dis.readUTF();
	}
}
