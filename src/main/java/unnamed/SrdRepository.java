/*
 * Maps a repository of ContentNodes onto one password-unlocked CryptoStore file, repo.srd, inside
 * a directory. Record 1 holds a Header naming the format and the root node's record id; node
 * records begin with TAG_NODE and value blocks with TAG_VALUE. Creating or opening unlocks the
 * store, starts the single NodeSession, then writes or reads the header; a failure closes the
 * store, and a failed create also deletes the directory. Store errors are mapped to repository
 * exceptions, and several package-private methods rethrow them undeclared through sneakyThrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class SrdRepository {
    /**
     * Value given to the root node's jcr:primaryType when a repository is created.
     */
    private static final String rootKey = "rep:root";
    /**
     * Prefix byte of every node record, also stored as header.kind and checked on load.
     */
    static final byte TAG_NODE = 1;
    static final int FORMAT_VERSION = 1;
    static final String ownerTag = "Sam.K.Example";
    static final byte TAG_HEADER = 1;
    static final byte TAG_VALUE = 2;
    static final byte TAG_INDEX = 3;
    private CryptoStore store;
    /**
     * Header of the open repository; its size field carries the root node's record id.
     */
    Header header;
    File dir;
    /**
     * Non-null exactly while the repository is open; create and open refuse to run while it is
     * set.
     */
    NodeSession session;
    NodeId rootInfo;
    
    
    /**
     * Only builds the store object; nothing is read or written until createRepository or an open
     * call.
     */
    public SrdRepository(File dir) {
        store = new CryptoStore();
        this.dir = dir;
    }

    private File repoFile() {
        return new File(dir, "repo.srd");
    }
    
    public File getDir() {
        return dir;
    }
    
    public CryptoStore getStore() {
        return store;
    }

    private void initialize() throws StorageIoException, RepositoryFullException, StoreException {
        try {
            // record 1 is reserved for the header
            if (store.insert(new byte[1], 0, 1) != 1)
                throw new AssertionError();

            // The root takes the next free id, normally the first after the header, and that id
            // goes into the header.
            rootInfo = NodeId.of(reserveId());
        } catch (IOException e) {
            throw new StorageIoException(e);
        }
        catch (StoreFullException ex) {
            throw new RepositoryFullException(ex);
        } 
        catch (ContentException ex) {
            throw new StoreException(ex);
        }

        // The root is built in the session that startSession just created, so session.save() at
        // the end persists it.
        ContentNode root = ContentNode.createWithId(rootInfo, session);
        try {
            root.setPropertyOfType("jcr:primaryType", rootKey, 7);
        } catch (AppException2 e) {
            // internal error
            throw new AssertionError(e);
        }
        // The header is written after the root id is known, since header.size must point at the
        // root record.
        header = new Header();
        header.name = ownerTag;
        header.size = rootInfo.getId();
        header.kind = TAG_NODE;
        saveHeader();
        session.save();
    }

    /**
     * Asks the store for a free record id without writing data; store errors are mapped and thrown
     * undeclared.
     */
    int reserveId() {
        try {
            try {
                return store.reserve();
            } catch (StoreFullException ex) {
                throw new RepositoryFullException(ex);
            }
            catch (ContentException ex) {
                throw new StoreException(ex);
            } catch (IOException e) {
                throw new StorageIoException(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Overwrites the placeholder in record 1 with the serialized header; the id is fixed, so the
     * header must already be filled in.
     */
    private void saveHeader() throws StorageIoException, RepositoryFullException, StoreException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            try {
                header.write(out);
                out.flush();
                byte[] bytes = buffer.toByteArray();
                store.write(1, bytes, 0, bytes.length);
            } finally {
                // Both streams are in-memory, so closing them only ends the local use of the
                // buffer.
                out.close();
                buffer.close();
            }
        } catch (IOException e) {
            throw new StorageIoException(e);
        } catch (StoreFullException ex) {
            throw new RepositoryFullException(ex);
        } catch (ContentException ex) {
            throw new StoreException(ex);
        } catch (DataException ex) {
            throw new StoreException(ex);
        }
    }

    /**
     * Rounds length up to the next multiple of 16 and adds a full 16 when already aligned: length
     * 20 gives pad 12 and 32 bytes, length 32 gives 48. The source must hold wholeLen bytes from
     * offset, or arraycopy throws.
     */
    byte[] padToBlock(byte[] source, int offset, int length) {
        int pad = 0x10 - (length % 0x10);
        int wholeLen = length + pad;
        byte[] result = new byte[wholeLen];
        System.arraycopy(source, offset, result, 0, wholeLen);
        return result;
    }

    /**
     * Reads the record at block.version and fills block.data. The record must be TAG_VALUE
     * followed by exactly block.size bytes: for size 10 it must be 11 bytes long, and bytes 1 to
     * 10 are copied.
     */
    void loadRecord(StoredBlock block) throws StorageIoException, StoreException {
        byte[] bytes;
        try {
            bytes = store.readBlock(block.version);
        } catch (DataException ex) {
            throw new DataAccessException(ex);
        } catch (IOException e) {
            throw new StorageIoException(e);
        } catch (ContentException ex) {
            throw new StoreException(ex);
        }
        if (bytes[0] != TAG_VALUE)
            throw new DataAccessException();
        if (bytes.length - 1 != block.size)
            throw new DataAccessException();
        block.data = new byte[(int) block.size];
        System.arraycopy(bytes, 1, block.data, 0, (int) block.size);
    }

    /**
     * Prepends TAG_VALUE to the data. Version 0 marks a block not yet stored, so insert assigns a
     * new record id and saves it in block.version; otherwise the record is overwritten in place.
     * Blocks that are not ready are skipped.
     */
    void saveRecord(StoredBlock block) throws StorageIoException, RepositoryFullException, StoreException {
        if (!block.isReady())
            return;
        byte[] temparr = new byte[block.data.length + 1];
        temparr[0] = TAG_VALUE;
        System.arraycopy(block.data, 0, temparr, 1, block.data.length);
        try {
            if (block.version == 0) {
                block.version = store.insert(temparr, 0, temparr.length);
            } else {
                store.write(block.version, temparr, 0, temparr.length);
            }
        } catch (IOException e) {
            throw new StorageIoException(e);
        } catch (DataException ex) {
            throw new StoreException(ex);
        } catch (ContentException ex) {
            throw new StoreException(ex);
        } catch (StoreFullException ex) {
            throw new RepositoryFullException(ex);
        }
    }

    /**
     * Node records are written at the node's own id, reserved earlier through reserveId, so this
     * always overwrites and never inserts; the TAG_NODE prefix is what loadNode and readNode
     * check.
     */
    void saveNode(ContentNode node) {
        try {
            try {
                node.unregisterReferences();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buffer);
                try {
                    out.write(TAG_NODE);
                    node.writeTo(out);
                    byte[] bytes = buffer.toByteArray();
                    store.write(node.nodeId.getId(), bytes, 0, bytes.length);
                } finally {
                    out.close();
                    buffer.close();
                }
            } catch (IOException e) {
                throw new StorageIoException(e);
            } catch (StoreFullException ex) {
                throw new RepositoryFullException(ex);
            } catch (ContentException ex) {
                throw new StoreException(ex);
            } catch (DataException ex) {
                throw new StoreException(ex);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Fills an existing node from the record body, whose tag byte the caller has already skipped.
     */
    private void loadNodeInto(ContentNode node, byte[] data, int offset, int length, NodeSession itemSession) 
    throws StorageIoException, CorruptDataException {
        try {
            ByteArrayInputStream buffer = new ByteArrayInputStream(data, offset, length);
            DataInputStream in = new DataInputStream(buffer);
            try {
                node.readFrom(in);
            } finally {
                in.close();
                buffer.close();
            }
        } catch (IOException e) {
            throw new StorageIoException(e);
        }
    }

    /**
     * Builds a new node in the given session. The id is set after readFrom, so the node carries
     * the id it was requested under.
     */
    private ContentNode parseNode(byte[] data, int offset, int length, NodeId id, NodeSession itemSession) 
    throws StorageIoException, CorruptDataException {
        try {
            ByteArrayInputStream buffer = new ByteArrayInputStream(data, offset, length);
            DataInputStream in = new DataInputStream(buffer);
            try {
                ContentNode newNode = ContentNode.create(itemSession);
                newNode.readFrom(in);
                newNode.nodeId = id;
                return newNode;
            } finally {
                in.close();
                buffer.close();
            }
        } catch (IOException e) {
            throw new StorageIoException(e);
        }
    }

    /**
     * Reads record 1 and checks that it is this format. A name other than ownerTag, or a
     * ContentException, raises WrongPasswordException; a kind other than TAG_NODE raises
     * FormatException. Then it restores the root id.
     */
    private void loadHeader() throws StorageIoException, StoreException, FormatException, WrongPasswordException {
        // The field is replaced before reading, so after a failure it holds a partly read header.
        header = new Header();
        try {
            byte[] bytes = store.readBlock(1);
            ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
            DataInputStream in = new DataInputStream(buffer);
            try {
                header.read(in);
                if (!ownerTag.equals(header.name)) {
                    throw new WrongPasswordException();
                }
                if (TAG_NODE != header.kind) {
                    throw new FormatException();
                }
                rootInfo = NodeId.of(header.size);
            } finally {
                in.close();
                buffer.close();
            }
        } catch (DataException ex) {
            throw new StoreException(ex);
        } catch (IOException e) {
            throw new StorageIoException(e);
        } catch (ContentException ex) {
            throw new WrongPasswordException();
        }
    }

    /**
     * Rejects an empty record or one whose first byte is not TAG_NODE, then passes the remaining
     * bytes to loadNodeInto.
     */
    void loadNode(ContentNode node, NodeSession itemSession) throws StorageIoException, StoreException {
        try {
            byte[] bytes = store.readBlock(node.nodeId.getId());
            if (bytes.length == 0)
                throw new StoreException();
            if (bytes[0] != TAG_NODE)
                throw new StoreException();
            loadNodeInto(node, bytes, 1, bytes.length - 1, itemSession);
        } catch (DataException ex) {
            throw new StoreException(ex);
        } catch (IOException e) {
            throw new StorageIoException(e);
        } catch (ContentException ex) {
            throw new StoreException(ex);
        }
    }

    /**
     * Does the same checks as loadNode but returns a new node; StoreException and
     * StorageIoException also escape through sneakyThrow even though only CorruptDataException is
     * declared.
     */
    ContentNode readNode(NodeId id, NodeSession session) throws CorruptDataException {
        try {
            try {
                byte[] bytes = store.readBlock(id.getId());
                if (bytes.length == 0)
                    throw new StoreException();

                if (bytes[0] != TAG_NODE)
                    throw new StoreException();

                return parseNode(bytes, 1, bytes.length - 1, id, session);
            } catch (DataException ex) {
                throw new StoreException(ex);
            } catch (IOException e) {
                throw new StorageIoException(e);
            } catch (ContentException ex) {
                throw new StoreException(ex);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The node is disposed only after its record is deleted, so a failed delete leaves it in use.
     */
    void deleteNode(ContentNode node) {
        try {
            try {
                store.delete(node.nodeId.getId());
                node.dispose();
            } catch (ContentException ex) {
                throw new StoreException(ex);
            } catch (IOException e) {
                throw new StorageIoException(e);
            } catch (DataException ex) {
                throw new StoreException(ex);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Only blocks that were saved (non-zero version) can be deleted; afterwards clear() resets the
     * block.
     */
    void deleteRecord(StoredBlock block) {
        try {
            if (block.version == 0)
                throw new AssertionError();
            try {
                store.delete(block.version);
                block.clear();
            } catch (ContentException ex) {
                throw new StoreException(ex);
            } catch (IOException e) {
                throw new StorageIoException(e);
            } catch (DataException ex) {
                throw new StoreException(ex);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Requires a closed repository. Deletes only plain files in the directory, so any subdirectory
     * makes the final dir.delete() fail with StorageIoException. A missing directory is a no-op.
     */
    public void deleteRepository() throws StorageIoException {
        if (session != null)
            throw new IllegalStateException();
        if (!dir.exists())
            return;
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File deleteMe = files[i];
                if (deleteMe.isFile()) {
                    if (!deleteMe.delete()) {
                        throw new StorageIoException("Cannot delete " + deleteMe.getName());
                    }
                }
            }
        }
        if (!dir.delete()) {
            throw new StorageIoException("Cannot delete " + dir.getName());
        }
    }

    /**
     * Any entry in the directory counts as data, whatever its name.
     */
    public boolean hasData() {
        if (dir.exists() && dir.isDirectory() && dir.list().length > 0)
            return true;
        return false;
    }

    /**
     * Refuses a non-empty directory or an open session. Creates the store file, unlocks it with
     * the same password, then writes the header and root. The flag makes the finally block close
     * and delete everything unless all three steps succeed, so a half-made repository is not left
     * on disk.
     */
    public NodeSession createRepository(String passwd, int maxSize, int pageSize, short hashMethod) throws StorageIoException,
        RepositoryFullException, StoreException {
        if (hasData())
            throw new IllegalStateException();
        if (session != null)
            throw new IllegalStateException();
        boolean gracefulExit = false;
        try {
            File repoFile = repoFile();
            try {
                store.create(repoFile, maxSize, pageSize, hashMethod, passwd);
            } catch (IOException e) {
                throw new StorageIoException(e);
            }
            try {
                startSession(passwd);
            } catch (WrongPasswordException ex) {
                // Unlocking a store just created with this password is not expected to fail, so a
                // failure here is treated as a store error, not a wrong password.
                throw new StoreException(ex);
            }

            initialize();
            gracefulExit = true;
            return session;
        } finally {
            if (gracefulExit == false) {
                close();
                deleteRepository();
            }
        }
    }

    public NodeSession openFromString(String passwd, String pFileName) {
        return openInternal(pFileName);
    }

    public NodeSession openFromBytes(String passwd, byte[] data) {
        return openInternal(data);
    }

    /**
     * A String ref unlocks with a password and any other ref is cast to byte[] and used as a key.
     * On failure the store is closed but, unlike create, no files are deleted.
     */
    private NodeSession openInternal(Object ref) {
        try {
            if (session != null)
                throw new IllegalStateException();
            if (!hasData()) {
                // Raised when the directory is missing or empty, before any file is opened.
                throw new NoDatabaseException();
            }
            boolean gracefulExit = false;
            try {
                File repoFile = repoFile();
                try {
                    store.open(repoFile);
                } catch (IOException e) {
                    throw new StorageIoException(e);
                }

                startSession(ref);
                // The header check runs after unlocking, so a wrong secret is detected by the
                // header name test in loadHeader.
                loadHeader();
                gracefulExit = true;
                return session;
            } catch (ContentException ex) {
                throw new StoreException(ex);
            } finally {
                if (gracefulExit == false) {
                    close();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The session check comes after unlocking. Any ContentException from unlocking becomes
     * WrongPasswordException.
     */
    private void startSession(Object ref) throws WrongPasswordException {
        try {
            if (ref instanceof String) {
                store.unlock((String) ref);
            } else {
                store.unlockWithKey((byte[]) ref);
            }
            if (session != null)
                throw new IllegalStateException();

            session = new NodeSession(this);
        } catch (ContentException ex) {
            throw new WrongPasswordException();
        }
    }

    public void flush() {
        try {
            try {
                store.flush();
            } catch (IOException e) {
                throw new StorageIoException(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The same state that create and open test before they run.
     */
    public boolean isOpen() {
        if (session != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears session and rootInfo so isOpen turns false and a later create or open can start a new
     * session.
     */
    public void close() {
        if (session != null) {
            session.close();
        }
        session = null;
        rootInfo = null;
        store.close();
    }
    
    public int getRecordCount() {
        try {
            try {
                // Subtracts the header record: a new repository holding only header and root
                // reports 1.
                return store.countInUse() - 1;
            } catch (ContentException ex) {
                throw new StoreException(ex);
            } catch (IOException e) {
                throw new StorageIoException(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the result of store.changePassword, mapping ContentException to StoreException and
     * IOException to StorageIoException.
     */
    public boolean authenticate(String passwd, String pFileName) throws StorageIoException, StoreException {
        try {
            return store.changePassword(passwd, pFileName);
        } catch (ContentException ex) {
            throw new StoreException(ex);
        } catch (IOException e) {
            throw new StorageIoException(e);
        }
    }

    public boolean matchesBytes(byte[] data) {
        return store.matchesKey(data);
    }

    /**
     * Returns the store's password key as copyPasswordKey supplies it; openFromBytes can unlock
     * with such a byte array.
     */
    public byte[] readRaw() {
        return store.copyPasswordKey();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
