/*
 * Holds one persisted data block. Its size and version form a header that is written as a long and
 * then an int. The bytes themselves are loaded lazily through the owner's store on the first
 * getData.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Encapsulates any block of memory that will be persisted to a data file.
 */
public class StoredBlock {
	long size;
	boolean loaded;
	
	byte[] data;
	int version;	
	Property owner;
	
	void clear() {
		data = null;
		// Version -1 marks a cleared block, which then counts as ready only if it was loaded
		// before.
		version = -1;
		owner = null;
		size = 0;
	}
	
	StoredBlock(Property owner_) {
		owner = owner_;
	}
	
	byte[] getData() throws StorageIoException, StoreException {
		if( data == null ) {
			// Only positive versions have stored bytes to fetch; with no data and a version of 0
			// or less, DataAccessException is thrown.
			if( version > 0 ) {
				owner.owner.manager.store.loadRecord( this );
			} else {
				throw new DataAccessException();
			}
		}
		
		return data;
	}

	void setData(byte[] data_) {
		loaded = true;
		data = data_;
		// data_ must not be null, because its length becomes the size.
		size = data.length;
	}
	
	boolean isReady() {
		// A block with version 0 counts as ready without being loaded.
		return loaded || version == 0;
	}
	
	long getSize() {
		return size;
	}
	
	void writeTo(DataOutputStream out) throws StorageIoException {
		try {
			out.writeLong(getSize());
			out.writeInt(version);
		} catch (IOException e) {
			throw new StorageIoException( e );
		}
	}
	
	void readFrom(DataInputStream in) throws StorageIoException, CorruptDataException {
		try {
			size = in.readLong();
			version = in.readInt();
		} catch (EOFException e) {
			throw new CorruptDataException( e );
		} catch (IOException e) {
			throw new StorageIoException( e );
		}
	}		
}
