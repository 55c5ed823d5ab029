/*
 * Shared base for stream-serialized nodes, holding a Guid and an optional FileEntry. writeHeader
 * writes the guid, then the item only when writeItem is set; readHeader must get the same flag to
 * consume the same bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

abstract class NodeBase {

    private Guid guid;
    
    private FileEntry item;

    public NodeBase(ContentNode n) {
        guid = n.getUuid();
    }

    protected NodeBase() {
        super();
    }
    
    public Guid getGuid() {
        return guid;
    }

    public FileEntry getItem() {
        return item;
    }

    public void setItem(FileEntry item) {
        this.item = item;
    }

    public abstract void write(DataOutputStream out, boolean writeItem) throws IOException, StorageIoException;
    
    protected void writeHeader(DataOutputStream out, boolean writeItem) throws IOException, StorageIoException {
        guid.write(out);
        // Requires setItem to have been called first.
        if (writeItem) {
            item.write(out);
        }
    }
    
    protected void readHeader(DataInputStream in, boolean readItem) throws IOException, StorageIoException, CorruptDataException {
        guid = Guid.read(in); 
        if (readItem) {
            item = FileEntry.read(in);
        }
    }

}
