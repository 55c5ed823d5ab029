package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * write takes an explicit block position, while read continues from the current position set by
 * seek.
 */
public interface BlockStore {

    /** Open the file. */
    void open(File f) throws IOException, ContentException;

    /** Close the file. */
    void close();

    /** Flush the file. */
    void flush() throws IOException;

    String readName() throws IOException, ContentException;

    /** Read the title. */
    String readTitle() throws IOException, ContentException;

    int readCount() throws IOException, ContentException;

    /** Write a block. */
    void write(int pos, byte[] data, int offs, int len)
        throws IOException, ContentException, DataException, StoreFullException;

    /** Read a block. */
    int read(byte[] data, int offs, int len)
        throws IOException, ContentException, StoreFullException;

    /** Read a whole block. */
    byte[] readBlock(int pos) throws IOException, ContentException, DataException;

    /** Current position. */
    int position() throws IOException, ContentException;

    /** Move to block. */
    void seek(int pos) throws IOException, ContentException, DataException;

    /** Get header object. */
    ContentSource readHeader() throws IOException, ContentException;

    int readSize() throws IOException, ContentException, StoreFullException;

}
