/*
 * Holds a list of Guids and writes it as a node header, an int count and then each Guid. readFrom
 * reads the same layout back. The public constructor collects the Uuids of the given node's
 * children in iteration order, and readFrom fills a fresh instance made with the private
 * constructor.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines a list of references
 *
 */
class ReferenceList extends NodeBase {

    private List ids = new ArrayList();

    public ReferenceList(ContentNode node) {

        super(node);

        NodeIterator it = node.getNodes();
        while (it.hasNext()) {
            Guid id = it.nextUnchecked().getUuid();
            ids.add(id);
        }
    }

    private ReferenceList() {}

    /**
     * Returns the live list, so changes to it appear in later writes.
     */
    public List getIds() {
        return ids;
    }

    @Override
    public void write(DataOutputStream out, boolean checksum) throws IOException, StorageIoException {

        super.writeHeader(out, checksum);

        int idCount = ids.size();

        // The count comes first so readFrom knows how many Guids follow; with 3 ids, the int 3 is
        // followed by three Guids.
        out.writeInt(idCount);
        for (int i = 0; i < idCount; i++) {
            Guid id = (Guid) ids.get(i);
            id.write(out);
        }

    }

    public static ReferenceList readFrom(DataInputStream in, boolean checksum) throws IOException, StorageIoException, CorruptDataException {

        ReferenceList list = new ReferenceList();

        list.readHeader(in, checksum);

        // A count of zero or less leaves the list empty.
        int idCount = in.readInt();
        list.ids = new ArrayList();

        for (int i = 0; i < idCount; i++) {
            Guid id = Guid.read(in);
            list.ids.add(id);
        }

        return list;
    }
}
