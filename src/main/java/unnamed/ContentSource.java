package unnamed;

import java.io.IOException;

/**
 * Interface abstracting a source of content.
 * 
 */
public interface ContentSource {
	/**
	 * @return the length of this body of bytes
	 * @throws IOException
	 */
	public int readLength() throws IOException, ContentException;

	/**
	 * @return this body of content as an array of bytes
	 * @throws IOException
	 */
	public byte[] readBytes() throws IOException, ContentException;

	/**
	 * Whether the source is locked; each implementation decides what that means.
	 */
	boolean isLocked();
}
