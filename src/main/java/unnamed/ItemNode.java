/*
 * Holds a content node's name and properties in memory and writes them to or reads them from a
 * data stream. The constructor copies every property except those whose names start with M:, keyed
 * by name. write emits the NodeBase header, the name, a property count and each property; read
 * consumes that same layout in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemNode extends NodeBase {
    private String name;
    /**
     * Keyed by property name, so a later property with the same name replaces an earlier one;
     * HashMap iteration decides the write order.
     */
    private Map properties = new HashMap();

    public ItemNode(ContentNode n) {
        super(n);

        name = n.getName();

        // add properties
        PropertyIterator i = n.getProperties();
        while (i.hasNext()) {
            Property p = i.nextProperty();
            // skip the M: properties
            if (p.getName().startsWith("M:")) {
                continue;
            }
            properties.put(p.getName(), p);
        }
    }

    /**
     * Used by read, which fills the fields from the stream.
     */
    private ItemNode() {
        super();
    }

    public PropertyIterator getProperties() {
        Collection collection = properties.values();
        return new PropertyIterator(collection);
    }

    public Property getProperty(String name) {
        return (Property) properties.get(name);
    }

    public String getName() {
        return name;
    }

    public boolean isFolder() {
        Property type = getProperty("jcr:primaryType");
        // A missing primary type property means not a folder.
        return type == null ? false : "jlc:gh".equals(type.getString());
    }

    @Override
    public void write(DataOutputStream out, boolean writeItem) throws IOException, StorageIoException {
        super.writeHeader(out, writeItem);
        out.writeUTF(name);
        Collection collection = properties.values();
        out.writeInt(collection.size());
        for (Iterator i = collection.iterator(); i.hasNext();) {
            ((Property) i.next()).write(out);
        }
    }

    public static ItemNode read(DataInputStream in, boolean readItem) throws IOException, StorageIoException, CorruptDataException {
        ItemNode node = new ItemNode();
        node.readHeader(in, readItem);
        node.name = in.readUTF();
        int properties = in.readInt();
        for (int i = 0; i < properties; ++i) {
            Property property = new Property();
            property.read(in);
            node.properties.put(property.getName(), property);
        }
        return node;
    }
}
