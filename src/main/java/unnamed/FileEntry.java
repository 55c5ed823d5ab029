/*
 * Holds one file record (an owner version vector, a location Guid, a timestamp and a flag) and
 * moves it to and from a binary stream. write and read use the same field order: owner, timestamp,
 * flag, location. Changing either method means changing the other in step.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class FileEntry {

	VersionVector owner;
	long timestamp;
	boolean flag;
	Guid location;

	public FileEntry(VersionVector owner, Guid location, long timestamp,
			boolean flag) {
		super();
		this.owner = owner;
		this.location = location;
		this.timestamp = timestamp;
		this.flag = flag;
	}

	/**
	 * Used only by read, which fills every field from the stream.
	 */
	private FileEntry() {
		super();
	}

	public void write(DataOutputStream dos) throws IOException, StorageIoException {
		owner.write(dos);
		dos.writeLong(timestamp);
		dos.writeBoolean(flag);
		location.write(dos);
	}
	
	public static FileEntry read(DataInputStream dis) throws IOException, StorageIoException, CorruptDataException {
		FileEntry fe = new FileEntry();
		fe.owner = VersionVector.read(dis);
		fe.timestamp = dis.readLong();
		fe.flag = dis.readBoolean();
		fe.location = Guid.read(dis);
		return fe;
	}		


	public VersionVector getOwner() {
		return owner;
	}

	public Guid getLocation() {
		return location;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isFlag() {
		return flag;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The copy gets a clone of the owner vector but the same location reference.
		return new FileEntry((VersionVector) owner.clone(), location,
				timestamp, flag);
	}

}
