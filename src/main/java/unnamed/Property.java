/*
 * Holds one named, typed value, or an array of values of one type, belonging to a ContentNode.
 * Getters convert the stored form to the requested Java type where the type code allows it.
 * Setters replace the type and value, then tell the owner it was modified. write and read use a
 * binary layout of name, type byte, count and values. Binary content lives in StoredBlock objects,
 * which are handed to the owner's manager for deletion when released. After dispose, every method
 * that calls checkActive throws.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Arrays;
import java.util.Calendar;
import lombok.SneakyThrows;

/**
 * Property of a Content Node
 */
public class Property {
	final static int VERSION = 1;
	
	// type codes: 0 undefined, 1 string, 2 binary block, 3 long, 4 double,
	// 5 date (millis), 6 boolean, 7 and 8 text kinds, 9 guid, 10 reference
	int type = 0;

	/**
	 * Stored form by type: String, StoredBlock, Long, Double, Long milliseconds for dates,
	 * Boolean, or Guid for guids and references; for multi-value properties, an array of these.
	 */
	Object value;

	String name;

	ContentNode owner;

	boolean multiValue;

	boolean disposed;

	/**
	 * Clears binary content and drops all references; from then on checkActive throws.
	 */
	void dispose() {
		if (value instanceof StoredBlock) {
			((StoredBlock) value).clear();
		}

		value = null;
		name = null;
		owner = null;
		disposed = true;
	}

	/**
	 * Compares name, type, multi-value flag and value, with arrays compared element by element; a
	 * property without an owner is never equal to anything, not even itself.
	 */
	public boolean equals(Object obj) {
		if (owner == null) return false;

		Property that = (Property) obj;

		if (!name.equals(that.name)) return false;

		if (type != that.type) return false;

		if (multiValue != that.multiValue) return false;

		if (multiValue) {
			if (!Arrays.equals((Object[])value, (Object[])that.value)) {
				return false;
			}
		} else {
			if (!value.equals(that.value)) {
				return false;
			}
		}

		return true;
	}

	Property(String name, int type, Object value, ContentNode owner) {
		this(name, owner);
		this.value = value;
		this.type = type;
	}

	/**
	 * Type starts at 0, so setValues adopts the given type; an empty array is rejected.
	 */
	Property(String name, int type, Object[] value, ContentNode owner) {
		this(name, owner);
		
		if (value.length == 0) {
			throw new AssertionError("multivalue property need at least one value");
		}

		this.multiValue = true;
		setValues(value, type);
	}

	Property(String name, ContentNode owner) {
		this.name = name;
		this.owner = owner;
	}

	Property(ContentNode owner) {
		this.owner = owner;
	}

	public Property() {
		
	}
	
	public boolean isMultiValue() {
		checkActive();
		return multiValue;
	}

	void notifyChanged() {
		owner.markModified();
	}

	/**
	 * Returns name of the property
	 * @return Name of the property
	 */
	public String getName() {
		checkActive();
		return name;
	}

	/**
	 * Returns type of the property
	 * @return type of the property
	 */
	public int getType() {
		checkActive();
		return type;
	}

	/**
	 * Returns value of the property as boolean
	 * @return boolean property value
	 * @throws AppException2 if unexpected type
	 */
	@SneakyThrows
	public boolean getBoolean() {
		checkActive();
		if (multiValue) {
			throw new AppException2("It is a multivalue property");
		}

		switch (type) {
			case 1:
				// Boolean.valueOf is true only for "true" in any case, so "yes" or "1" gives
				// false.
				return Boolean.valueOf((String) value).booleanValue();
			case 2:
				return Boolean.valueOf(getString()).booleanValue();
			case 6:
				return ((Boolean) value).booleanValue();
		}
		throw new AppException2();
	}

	/**
	 * Returns the value of the property as long
	 * @return long property value
	 * @throws AppException2 if unexpected type
	 */
	@SneakyThrows
	public long getLong() {
		checkActive();
		if (multiValue) {
			throw new AppException2("It is a multivalue property");
		}

		switch (type) {
			case 1:
				return Long.valueOf((String) value).longValue();
			case 2:
				return Long.valueOf(getString()).longValue();
			case 3:
				return ((Long) value).longValue();
			case 4:
				// A double is truncated toward zero: 2.9 gives 2 and -2.9 gives -2.
				return (long) ((Double) value).doubleValue();
			case 5:
				return ((Long) value).longValue();
		}
		throw new AppException2();
	}

	/**
	 * Returns the value of the property as double
	 * @return double property value
	 * @throws AppException2 if unexpected type
	 */
	@SneakyThrows
	public double getDouble() {
		checkActive();
		if (multiValue) {
			throw new AppException2("It is a multivalue property");
		}

		switch (type) {
			case 1:
				return Double.valueOf((String) value).doubleValue();
			case 2:
				return Double.valueOf(getString()).doubleValue();
			case 3:
				return ((Long) value).doubleValue();
			case 4:
				return ((Double) value).doubleValue();
			case 5:
				return ((Long) value).longValue();
		}
		throw new AppException2();
	}

	@SneakyThrows
	public Calendar getCalendar() {
		checkActive();
		if (multiValue) {
			throw new AppException2("It is a multivalue property");
		}

		switch (type) {
			case 1:
				// Strings are parsed as ISO 8601, while longs and doubles are read as epoch
				// milliseconds in the default time zone.
				return Iso8601Util.parse((String) value);
			case 2:
				return Iso8601Util.parse(getString());
			case 5:
				Calendar result = Calendar.getInstance();
				result.setTimeInMillis(((Long) value).longValue());
				return result;
			case 3:
				result = Calendar.getInstance();
				result.setTimeInMillis((Long) value);
				return result;
			case 4:
				result = Calendar.getInstance();
				result.setTimeInMillis(((Double) value).longValue());
				return result;
		}
		throw new AppException2();

	}

	/**
	 * The referenced node is looked up by UUID through the owner's manager; strings are first
	 * parsed into a Guid.
	 */
	ContentNode getReference() throws StoreException, AppException2 {
		if (multiValue) {
			throw new AppException2("It is a multivalue property");
		}

		switch (type) {
			case 1:
				Guid guid = Guid.fromString((String) value);
				return owner.manager.getNodeByUuid(guid);
			case 2:
				guid = Guid.fromString(getString());
				return owner.manager.getNodeByUuid(guid);
			case 10:
				return owner.manager.getNodeByUuid((Guid) value);
		}
		throw new AppException2();
	}
	
	/**
	 * Gets size of the value
	 * @return size of the property value
	 */
	public long getSize() throws AppException2 {
		checkActive();
		if (multiValue) {
			throw new AppException2("This is a multi-value property");
		}

		switch (type) {
			case 2:
				return ((StoredBlock) value).getSize();
		}

		// For non-binary values, the size is the character length of the string form: a long 12345
		// gives 5.
		return getString().length();
	}

	/**
	 * Gets sizes of multi-value property
	 * @return array of sizes of content of each protperty value
	 */
	public long[] getSizes() throws AppException2 {
		checkActive();
		if (!multiValue) {
			throw new AppException2("This is a single value property");
		}

		long[] sizes;

		Object[] values = (Object[]) value;
		sizes = new long[values.length];

		// Binary blocks report their own size; every other element uses the length of its
		// toString.
		if (type == 2) {
			for (int i = 0; i < values.length; i++) {
				sizes[i] = ((StoredBlock) values[i]).getSize();
			}
			return sizes;
		}

		for (int i = 0; i < values.length; i++) {
			sizes[i] = values[i].toString().length();
		}
		return sizes;
	}

	/**
	 * Returns the value of the property as a string
	 * @return string property value
	 */
	@SneakyThrows
	public String getString() {
		checkActive();
		if (multiValue) {
			throw new AppException2("It is a multivalue property");
		}

		switch (type) {
			case 1:
				return (String) value;
			case 2:
				// Binary data is decoded with readUTF, so it must start with a two-byte length
				// followed by modified UTF-8.
				ByteArrayInputStream byteStream = new ByteArrayInputStream(((StoredBlock) value).getData());
				DataInputStream dataStream = new DataInputStream(byteStream);
				try {
					return dataStream.readUTF();
				} catch (IOException x) {
					throw new AppException2("Converting binary to string failed", x);
				} finally {
					try {
						dataStream.close();
						byteStream.close();
					} catch (IOException y) {
						// do nothing
					}
				}
			case 5:
				// Dates are returned as ISO 8601 text, built from a Calendar rebuilt from the
				// stored milliseconds.
				return Iso8601Util.format(getCalendar());
			case 8:
			case 7:
			case 3:
			case 4:
			case 6:
				return value.toString();
			case 9:
			case 10:
				return value.toString();

		}
		throw new AppException2();
	}

	@SneakyThrows
	public byte[] getBytes() {
		checkActive();
		if (multiValue) {
			throw new AppException2("It is a multivalue property");
		}

		// Assumes type 2: any other stored value fails the StoredBlock cast.
		return ((StoredBlock) value).getData();

	}

	/**
	 * Returns the stored Guid for type 9 and for type 10 alike.
	 */
	public Guid getLink() {
		checkActive();
		return (Guid) value;
	}

	/**
	 * @return the values
	 * @throws AppException2
	 */
	@SneakyThrows
	public Object[] getValues() {
		checkActive();
		if (multiValue) {
			// Blocks come back as their byte arrays and dates as new Calendars; other types return
			// the stored array itself.
			if (type == 2) {
				Object[] result;
				Object[] vals = (Object[]) value;
				result = new Object[vals.length];

				for (int i = 0; i < vals.length; i++) {
					result[i] = ((StoredBlock) vals[i]).getData();
				}

				return result;
			}
			if (type == 5) {
				Object[] vals = (Object[]) value;
				Object[] dates = new Object[vals.length];

				for (int i = 0; i < dates.length; i++) {
					Calendar result = Calendar.getInstance();
					result.setTimeInMillis((Long) vals[i]);
					dates[i] = result;
				}

				return dates;
			}
			return (Object[]) value;
		}

		throw new AppException2();
	}

	/**
	 * Sets the multi-value property all at once
	 * @param values to set to
	 * @param type of the values (the type applies for all values)
	 * @throws AppException2
	 */
	@SneakyThrows
	public void setValues(Object[] values, int type) {
		checkActive();
		if (!multiValue) {
			throw new AppException2();
		}

		// if type is not defined set it, otherwise, make sure they don't clash
		if (this.type != type) {
			if (this.type != 0) {
				throw new AppException2();
			} else {
				this.type = type;
			}
		}

		if (this.type == 2) {
			// The first binary assignment starts from an empty block array.
			if (this.value == null) {
				this.value = new Object[0];
			}

			Object[] svalues = (Object[]) this.value;
			// lets try not to make through this loop if possible
			int slen = svalues == null ? 0 : svalues.length;
			// Binary blocks are reused by position. Shrinking from 3 blocks to 1 keeps the first
			// and releases the other 2 to the manager. Growing keeps them and adds new empty blocks.
			if (slen != values.length) {

				Object[] nvalues = new Object[values.length];
				if (slen > values.length) {
					System.arraycopy(svalues, 0, nvalues, 0, values.length);
					for (int i = values.length; i < svalues.length; i++) {
						owner.manager.scheduleDeleteEntry((StoredBlock) svalues[i]);
					}
					svalues = nvalues;
				} else {
					System.arraycopy(svalues, 0, nvalues, 0, slen);
					for (int i = slen; i < values.length; i++) {
						nvalues[i] = new StoredBlock(this);
					}
					svalues = nvalues;
				}
				this.value = svalues;
			}

			// Each element must be a byte array, and it is written into the block at the same
			// position.
			for (int i = 0; i < values.length; i++) {
				((StoredBlock) svalues[i]).setData((byte[]) values[i]);
			}

		} else if (type == 10) {
			// References are stored as node UUIDs; an element that is not a ContentNode throws
			// AppException2.
			Object[] vals = new Object[values.length];
			for (int i = 0; i < values.length; i++) {
				try {
					vals[i] = ((ContentNode) values[i]).getUuid();
				} catch (DataException2 x) {
					throw new AppException2(x);
				} catch (ClassCastException e) {
					throw new AppException2("invalid reference value");
				}
			}
			this.value = vals;
		} else if (this.type == 5) {
			// Calendars are kept only as epoch milliseconds.
			Object[] vals = new Object[values.length];
			for (int i = 0; i < vals.length; i++) {
				vals[i] = ((Calendar) values[i]).getTimeInMillis();
			}
			this.value = vals;
		} else {
			// Any other type keeps the caller's array itself as the value.
			this.value = values;
		}

		// Requires an owner; the owner marks itself modified.
		notifyChanged();
	}

	public void setReference(ContentNode node) throws AppException2 {
		checkActive();
		this.type = 10;
		try {
			this.value = node.getUuid();
		} catch (DataException2 x) {
			throw new AppException2(x);
		}
		notifyChanged();
	}

	public void setLink(Guid guid) {
		checkActive();
		this.type = 9;
		this.value = guid;
		notifyChanged();
	}

	public void setString(String value) {
		checkActive();
		this.type = 1;
		this.value = value;
		notifyChanged();
	}
	
	/**
	 * Only types 1, 7, 8 and 10 are accepted, and for 10 the text is parsed into a Guid.
	 */
	@SneakyThrows
	public void setStringWithType(String value, int type) {
		checkActive();
		if (type != 1 &&
			type != 7 &&
			type != 8 &&
			type != 10) {
			
			throw new AppException2();
			
		}
		this.type = type;		
		if (type == 10) {
			this.value = Guid.fromString(value);
		} else {
			this.value = value;
		}
		notifyChanged();
	}

	@SneakyThrows
	public void setBytes(byte[] value) {
		// Allowed only on an undefined or binary single-valued property; an existing block is
		// reused.
		checkActive();
		if (type != 2) {
			if (type != 0) throw new AppException2();
			this.type = 2;
		}
		if (multiValue) throw new AppException2();
		if (this.value == null) this.value = new StoredBlock(this);
		((StoredBlock) this.value).setData(value);
		notifyChanged();
	}

	public void setLong(long value) {
		checkActive();
		this.type = 3;
		this.value = value;
		notifyChanged();
	}

	public void setDouble(double value) {
		checkActive();
		this.type = 4;
		this.value = value;
		notifyChanged();
	}

	public void setCalendar(Calendar value) {
		checkActive();
		this.type = 5;
		// Only the milliseconds are kept, so the time zone is lost and getCalendar rebuilds the
		// value in the default zone.
		this.value = value.getTimeInMillis();
		notifyChanged();
	}

	public void setBoolean(boolean value) {
		checkActive();
		this.type = 6;
		this.value = value;
		notifyChanged();
	}

	/**
	 * Dates and longs are both written as 8-byte longs, while types 1 and 7 use writeUTF; codes
	 * with no case write nothing.
	 */
	void writeValue(DataOutputStream dos, int type, Object value)
			throws StorageIoException {

		try {
			switch (type) {
				case 2:
					((StoredBlock) value).writeTo(dos);
					break;
				case 5:
				case 3:
					dos.writeLong((Long) value);
					break;
				case 6:
					dos.writeBoolean((Boolean) value);
					break;
				case 4:
					dos.writeDouble((Double) value);
					break;
				case 0:
					throw new AssertionError();
				case 1:
				case 7:
					dos.writeUTF((String) value);
					break;
				case 8:
					throw new AssertionError();
				case 10:
				case 9:
					((Guid) value).write(dos);
					break;
			}
		}

		catch (IOException x) {
			throw new StorageIoException(x);
		}
	}

	/**
	 * Layout is name in writeUTF form, one type byte, an int count that is -1 for a single value,
	 * then the values. For example, a single long named "n" with value 5 takes 3 + 1 + 4 + 8 = 16
	 * bytes.
	 */
	public void write(DataOutputStream dos) throws StorageIoException {
		checkActive();

		try {
			dos.writeUTF(getName());
			byte type = (byte) getType();
			dos.writeByte(type);
			int count = -1;
			if (multiValue) {
				count = ((Object[]) value).length;
			}
			dos.writeInt(count);

			if (multiValue) {
				Object[] values = (Object[]) value;
				for (int i = 0; i < count; i++) {
					writeValue(dos, type, values[i]);
				}
			} else {
				writeValue(dos, type, value);
			}
		} catch (IOException x) {
			throw new StorageIoException(x);
		}
	}

	public void read(DataInputStream dis) throws StorageIoException,
			CorruptDataException {
		checkActive();

		try {
			name = dis.readUTF();
			type = dis.readByte();

			int count = dis.readInt();
			// Any negative count reads as a single value; 0 or more means that many values follow.
			multiValue = count > -1;

			if (multiValue) {
				Object[] values;

				// Strings, booleans, doubles, longs and guids get typed arrays, and every other
				// type a plain Object array.
				switch (type) {
					case 1:
						values = new String[count];
						break;
					case 6:
						values = new Boolean[count];
						break;
					case 4:
						values = new Double[count];
						break;
					case 3:
						values = new Long[count];
						break;
					case 9:
						values = new Guid[count];
						break;
					default:
						values = new Object[count];
						break;
				}

				for (int i = 0; i < count; i++) {
					values[i] = readValue(dis, type);
				}
				value = values;

			} else {
				value = readValue(dis, type);
			}

		} catch (OutOfMemoryError x) {
			throw new CorruptDataException(x);
		} catch (EOFException e) {
			throw new CorruptDataException(e);
		} catch (UTFDataFormatException e) {
			throw new CorruptDataException(e);
		} catch (IOException x) {
			throw new StorageIoException(x);
		}
	}

	/**
	 * Mirrors writeValue: type codes 0 and 8 throw AssertionError, and any unknown code is
	 * reported as corrupt.
	 */
	Object readValue(DataInputStream dis, int type) throws IOException,
			StorageIoException, CorruptDataException {
		switch (type) {
			case 2:
				// The new block belongs to this property and reads its own content from the
				// stream.
				StoredBlock block = new StoredBlock(this);
				block.readFrom(dis);
				return block;
			case 5:
			case 3:
				long lval = dis.readLong();
				return Long.valueOf(lval);
			case 6:
				boolean bval = dis.readBoolean();
				return Boolean.valueOf(bval);
			case 4:
				double dval = dis.readDouble();
				return Double.valueOf(dval);
			case 0:
				throw new AssertionError();
			case 7:
			case 1:
				try {
					return dis.readUTF();
				} catch (EOFException e) {
					throw new CorruptDataException(e);
				} catch (UTFDataFormatException e) {
					throw new CorruptDataException(e);
				}
			case 8:
				throw new AssertionError();
			case 10:
			case 9:
				return Guid.read(dis);
		}

		throw new CorruptDataException();
	}
	// Entry methods

	public ContentNode getParent() {
		throw new IllegalStateException();
	}

	public void release() {
		checkActive();
		// Binary blocks are queued for deletion by the manager before the property leaves its
		// owner; disposed stays false.
		if (type == 2) {
			if (multiValue) {
				Object[] values = (Object[]) value;
				for (int i = 0; i < values.length; i++) {
					StoredBlock v = ((StoredBlock) values[i]);
					owner.manager.scheduleDeleteEntry(v);
				}
			} else {
				StoredBlock v = (StoredBlock) value;
				owner.manager.scheduleDeleteEntry(v);
			}
		}
		owner.removeProperty(this);
		owner = null;
	}

	/**
	 * Produces "name= [a, b]" or "name= value"; it skips checkActive, so after dispose it gives
	 * "null= null".
	 */
	public String toString() {

		if (multiValue) {
			StringBuilder builder = new StringBuilder();
			builder.append(name);
			builder.append("= [");
			Object[] values = (Object[]) value;
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					builder.append(", ");
				}
				builder.append(values[i]);
			}
			builder.append(']');
			return builder.toString();
		}
		return name + "= " + value;
	}

	@SneakyThrows
	private void checkActive() {
		if (disposed) {
			throw new DisposedException();
		}
	}
}
