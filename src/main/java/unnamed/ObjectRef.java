package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Pairs a target Guid with a long position and writes them as the Guid followed by eight bytes;
 * read mirrors that order, and clone makes a new reference that shares the same Guid.
 */
public class ObjectRef {
	
	public Guid target;
	public long position;
	
	public ObjectRef(Guid target, long position) {
		this.target = target;
		this.position = position;
	}
	
	@Override
	public Object clone() {
		return new ObjectRef(target, position);
	}
	
	public void write(DataOutputStream dos) throws IOException, StorageIoException {
		target.write(dos);
		dos.writeLong(position);
	}
	
	public static ObjectRef read(DataInputStream dis) throws IOException, StorageIoException, CorruptDataException {
		Guid target = Guid.read(dis);
		long position = dis.readLong();
		return new ObjectRef(target, position);
	}
}
