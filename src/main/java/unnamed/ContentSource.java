package unnamed;

import java.io.IOException;

/**
 * Iterates over the records of a BlockStore in id order.
 */
public interface ContentSource {
	/**
	 * @return the id of the next record
	 * @throws IOException
	 */
	public int nextId() throws IOException, ContentException;

	/**
	 * @return the data of the next record
	 * @throws IOException
	 */
	public byte[] nextData() throws IOException, ContentException;

	/**
	 * Whether another record remains.
	 */
	boolean hasNext();
}
