package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Records are addressed by id: write overwrites the record with the given id, insert stores a new
 * record and returns its id, and reserve hands out an id with no data yet.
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

    /** Store the data as a new record and return its id. */
    int insert(byte[] data, int offs, int len)
        throws IOException, ContentException, StoreFullException;

    /** Read a whole block. */
    byte[] readBlock(int pos) throws IOException, ContentException, DataException;

    /** Count the records in use, record 0 aside. */
    int countInUse() throws IOException, ContentException;

    /** Delete a record. */
    void delete(int pos) throws IOException, ContentException, DataException;

    /** Iterate over the records in use. */
    ContentSource records() throws IOException, ContentException;

    int reserve() throws IOException, ContentException, StoreFullException;

}
