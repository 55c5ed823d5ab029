/*
 * Keeps one node of a persisted content tree: a map of named Property objects, an ordered list of
 * child NodeIds, and the parent as a NodeId. Parent and children are not held as objects; each
 * lookup resolves an id through the NodeSession's loadNode, and new nodes are registered with
 * putNode. Structural changes and property additions call markModified, which asks the session to
 * schedule a save unless readFrom is filling the node. writeTo and readFrom share one binary
 * layout, and mixin names and the UUID are stored as ordinary properties. After dispose, public
 * methods that call checkNotDisposed throw DisposedException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Node of the tree.
 */
public class ContentNode implements TaskSource {
    private static final String DEFAULT_PRIMARY_TYPE = "nt:unstructured";

    public static final String UUID_PROPERTY = "jcr:uuid";

    public static final String PRIMARY_TYPE_PROPERTY = "jcr:primaryType";

    static final String MIXIN_TYPES_PROPERTY = "jcr:mixinTypes";

    public static final String REFERENCEABLE_MIXIN = "mix:referenceable";

    /**
     * Session that resolves ids to nodes and receives save and delete requests; dispose sets it to
     * null.
     */
    NodeSession manager;

    /**
     * Name matched by getNodeByName; writeTo needs it non-null because DataOutputStream.writeUTF
     * throws NullPointerException on null.
     */
    String name;

    boolean disposed;

    /**
     * Properties keyed by their own getName value, so adding a second property with the same name
     * replaces the first.
     */
    Map properties = new HashMap();

    /**
     * Id of the parent node; null marks the root and is written as 0 by writeTo.
     */
    NodeId parentId;

    /**
     * Ordered NodeIds of the children; appendChild, prependChild and placeRelative change this
     * order and getNodeAt indexes into it.
     */
    List children = new ArrayList();
    
    /**
     * True only while readFrom runs, so the addProperty calls made during loading do not schedule
     * saves.
     */
    boolean loading;
    
    /**
     * Identity of this node in the session; isPersisted reports whether it is still a temporary
     * id.
     */
    NodeId nodeId;

    /**
     * Releases each property first, then drops every reference. After this, any method that calls
     * checkNotDisposed throws DisposedException.
     */
    void dispose() {
        // Each property gets its own dispose call before the map is dropped; the null check lets a
        // second dispose call pass without error.
        if (properties != null) {
            Iterator i = properties.values().iterator();
            while (i.hasNext()) {
                Property p = (Property) i.next();
                p.dispose();
            }
        }

        children = null;
        manager = null;
        name = null;
        properties = null;
        nodeId = null;
        parentId = null;
        disposed = true;
    }

    /**
     * Used for new nodes: the id is temporary and createNamed then registers the node with the
     * session.
     */
    private ContentNode(String name, NodeId parentId, NodeSession manager) {
        this(manager);
        this.name = name;
        this.parentId = parentId;
        this.nodeId = NodeId.createTemporary();
    }

    /**
     * Leaves name and ids unset; create, createWithId and the other constructor fill in what they
     * need.
     */
    private ContentNode(NodeSession manager) {
        super();
        this.manager = manager;
    }

    
    /**
     * Builds a node for a known id with an empty name and registers it under that id, so later
     * loadNode calls for the id find it.
     */
    static ContentNode createWithId(NodeId nodeId, NodeSession manager) {
        ContentNode node = new ContentNode(manager);
        node.nodeId = nodeId;
        node.name = "";
        manager.putNode(node.nodeId, node);        
        return node;
    }

    /**
     * Creates and registers a node with a temporary id; the parent must still add the id to its
     * own children list, as addNode does.
     */
    static ContentNode createNamed(String name, NodeId parentId, NodeSession manager) {
        ContentNode node = new ContentNode(name, parentId, manager);        
        manager.putNode(node.nodeId, node);
        return node;
    }

    /**
     * Called when a node moves under a new parent; the child is marked modified because its
     * parentId is part of its own saved record.
     */
    void setParentId(NodeId parentId) {
        this.parentId = parentId;
        this.markModified();
    }
    
    /**
     * Moves child to the end of this node's children. If it is already a child it is only
     * reordered: for children [A, B, C], appendChild(A) gives [B, C, A]. Otherwise its id is taken
     * from the old parent's list and its parentId updated. Moving the root, this node, or one of
     * its ancestors throws DataException2.
     */
    public void appendChild(ContentNode child) throws DataException2 {
        checkNotDisposed();
        if (child == null)
            throw new IllegalArgumentException();

        // Check for that we are not creating loop
        checkNotAncestor(child);

        NodeId parentId = child.nodeId;
        
        if (children.contains(parentId)) {
            // Already a child of this node: only its position changes
            children.remove(parentId);
        } else {
            // The source may be a root
            ContentNode oldParent;
            try {
                oldParent = child.getParent();
            } catch (NodeNotFoundException e) {
                throw new DataException2("Cannot move the root node");
            }

            try {
                oldParent.removeChildId(parentId);
            } catch (NodeNotFoundException e) {
                // The old parent not listing the child means the tree is inconsistent, reported as
                // WrappedException.
                throw new WrappedException(e);
            }
            child.setParentId(this.nodeId);
        }

        children.add(parentId);
        markModified();
    }

    /**
     * Same steps as appendChild but inserts at index 0, so for [A, B, C] prependChild(C) gives [C,
     * A, B].
     */
    public void prependChild(ContentNode child) throws WrappedException, DataException2 {
        checkNotDisposed();
        // Check for that we are not creating loop
        checkNotAncestor(child);

        NodeId parentId = child.nodeId;
        
        if (children.contains(parentId)) {
            // Already a child of this node: only its position changes
            children.remove(parentId);
        } else {
            // The source may be a root
            ContentNode oldParent;
            try {
                oldParent = child.getParent();
            } catch (NodeNotFoundException e) {
                throw new DataException2("Cannot move the root node");
            }
            try {
                oldParent.removeChildId(parentId);
            } catch (NodeNotFoundException e) {
                throw new WrappedException(e);
            }

            child.setParentId(this.nodeId);
        }

        children.add(0, parentId);
        markModified();

    }

    /**
     * Walks up from this node's parent through getParent until it meets node (identity compare) or
     * passes the root; true means node is a proper ancestor of this node.
     */
    private boolean isAncestor(ContentNode node) {
        ContentNode n;
        try {
            n = getParent();
        } catch (NodeNotFoundException e) {
            return false;
        }

        while (n != node) {
            try {
                n = n.getParent();
            } catch (NodeNotFoundException e) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rejects moving this node, or any of its ancestors, under itself, which would make a cycle in
     * the tree.
     */
    private void checkNotAncestor(ContentNode node) throws DataException2 {
        if (node == this || isAncestor(node))
            throw new DataException2();
    }

    /**
     * Moves node next to sibling among this node's children. The sibling's index is looked up
     * after node has been removed, so positions stay right: for [A, B, C], placeRelative(C, A,
     * true) removes C to give [A, B], finds A at 0 and inserts there, giving [C, A, B]. With
     * before false the insert goes at index + 1.
     */
    public void placeRelative(ContentNode node, ContentNode sibling, boolean before)
            throws DataException2 {
        
        checkNotDisposed();
        if (node == null || sibling == null)
            throw new IllegalArgumentException();

        checkNotAncestor(node);

        if (node == sibling) {
            // Nothing should be done
            return;
        }

        NodeId nodeId = node.nodeId;
        if (children.contains(nodeId)) {
            children.remove(nodeId);
        } else {
            // The source may be a root
            ContentNode oldParent;
            try {
                oldParent = node.getParent();
            } catch (NodeNotFoundException e) {
                throw new DataException2("Cannot move the root node");
            }

            try {
                oldParent.removeChildId(nodeId);
            } catch (NodeNotFoundException e) {
                throw new WrappedException(e);
            }

            node.setParentId(this.nodeId);
        }

        int index = children.indexOf(sibling.nodeId);
        if (before) {
            children.add(index, nodeId);
        } else {
            children.add(index + 1, nodeId);
        }
        markModified();
    }

    /**
     * Position of node among the children, or -1 when it is not a child of this node.
     */
    public int indexOfChild(ContentNode node) {
        checkNotDisposed();
        return children.indexOf(node.nodeId);
    }

    /**
     * Creates, registers and appends a new child, then gives it the default primary type with type
     * code 7. Both nodes are marked modified: the child for its new record, this node for its
     * changed children list.
     */
    public ContentNode addNode(String name) {
        checkNotDisposed();
        ContentNode node = ContentNode.createNamed(name, nodeId, manager);
        children.add(node.nodeId);

        try {
            node.setPropertyOfType(PRIMARY_TYPE_PROPERTY, DEFAULT_PRIMARY_TYPE, 7);
        } catch (AppException2 e) {
            throw new AssertionError(e);
        }
        node.markModified();
        markModified();
        return node;
    }
    
    /**
     * Throws NodeNotFoundException if the id is not among the children, so callers find out when
     * the tree is out of step.
     */
    void removeChildId(NodeId nodeId) throws NodeNotFoundException {
        if (!this.children.remove(nodeId))
            throw new NodeNotFoundException();
        markModified();
    }
    /**
     * Builds on addNode, then overwrites the default primary type with the given type, again with
     * type code 7.
     */
    public ContentNode addNodeOfType(String name, String type) {
        checkNotDisposed();
        ContentNode node = addNode(name);
        Property primatyType = node.getOrCreateProperty(PRIMARY_TYPE_PROPERTY);
        try {
            primatyType.setStringWithType(type, 7);
        } catch (AppException2 e) {
            throw new AssertionError("Cannot set primary node type");
        }
        return node;
    }

    /**
     * The iterator is taken from the live children list, which is why remove copies the children
     * before removing any of them.
     */
    public NodeIterator getNodes() {
        checkNotDisposed();
        return new NodeIterator(this, children.iterator(), children.size());
    }

    public int getNodeCount() {
        checkNotDisposed();
        return children.size();
    }

    /**
     * Returns ids of nodes whose propertyName property links to propertyValue. The check includes
     * this node itself; with deep false only this node is checked, with deep true the whole
     * subtree is searched depth first.
     */
    public NodeIterator findNodes(boolean deep, String propertyName, Guid propertyValue) {
        checkNotDisposed();
        List res = new ArrayList();
        collectMatches(res, deep, propertyName, propertyValue);
        return new NodeIterator(this, res.iterator(), res.size());
    }

    /**
     * Fills nodes so that nodes[i] becomes the node in this subtree whose UUID property equals
     * uuids.get(i); nodes must be at least as long as uuids. For uuids [u1, u2] and a node whose
     * UUID is u2, nodes[1] gets that node. Slots with no match keep their old value, and every
     * child is loaded from the session so the whole subtree is searched.
     */
    public void fillNodeIndex(ContentNode[] nodes, List uuids) {
    	checkNotDisposed();	
    	if (uuids.size() == 0) {
    	    // Nothing to look for
    		return;
    	}
    	
        Property p = (Property) properties.get(UUID_PROPERTY);

		if (p != null) {
		    // This node is referencable
			int index = uuids.indexOf(p.getLink());
		    if (index > -1) {
		    	// This node is one of the indexed uuids
			    nodes[index] = this;
	        }
	    }
	    
		// Descent to children
        int n = children.size();

        try {
            for (int i = 0; i < n; i++) {
                ContentNode subnode = manager.loadNode((NodeId) children.get(i));
                subnode.fillNodeIndex(nodes, uuids);    
            }
        } catch (NodeNotFoundException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * propertyValue must be non-null, since equals is called on it; each property is compared
     * through its getLink value.
     */
    private void collectMatches(List res, boolean deep, String propertyName, Guid propertyValue) {
        Property property = (Property) properties.get(propertyName);
        if (property != null && propertyValue.equals(property.getLink())) {
            res.add(nodeId);
        }

        if (deep) {
            NodeIterator i = getNodes();
            while (i.hasNext()) {
                ContentNode node = i.nextUnchecked();
                node.collectMatches(res, deep, propertyName, propertyValue);
            }
        }
    }

    /**
     * Dumps this Content Node and all of its children, one line per node, indented by depth.
     * 
     * @return all the content of the Node and its subnodes
     */
    public String dump() {
        checkNotDisposed();
        StringBuffer buf = new StringBuffer();
        appendTree(buf, 0);
        return buf.toString();
    }

    /**
     * Writes one line per node, indented by one space per level and ending in CR LF, with each
     * parent before its children.
     */
    private void appendTree(StringBuffer buf, int nesting) {
        // indent
        for (int k = 0; k < nesting; k++) {
            buf.append(" ");
        }
        // output own node
        buf.append(this.toString());
        buf.append("\r\n");

        NodeIterator i = getNodes();
        while (i.hasNext()) {
            ContentNode node = i.nextUnchecked();
            node.appendTree(buf, nesting + 1);
        }
    }

    /**
     * Loads each child in order and returns the first with an equal name; if none matches it
     * throws RepositoryException carrying the name.
     */
    public ContentNode getNodeByName(String name) {
        checkNotDisposed();
        Iterator childrenIterator = this.children.iterator();
        
        while (childrenIterator.hasNext()) {
            NodeId nodeId = (NodeId) childrenIterator.next();
            ContentNode child;
            try {
                child = manager.loadNode(nodeId);
            } catch (NodeNotFoundException e) {
                throw new WrappedException(e);
            }
            
            if (child.name.equals(name)) {
                return child;
            }
        }
        
        throw new RepositoryException(name);
    }

    /**
     * An index past the end is reported as NodeNotFoundException; an id the session cannot load
     * becomes WrappedException.
     */
    public ContentNode getNodeAt(int index) {
        checkNotDisposed();
        if (index >= this.children.size())
            throw new NodeNotFoundException();
        
        NodeId nodeId = (NodeId) this.children.get(index);
        try {
            return manager.loadNode(nodeId);
        } catch (NodeNotFoundException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Drops the property by its name and marks the node for saving.
     */
    void removeProperty(Property property) {
        properties.remove(property.getName());
        markModified();
    }

    /**
     * Calls release on the named property; removeUuid uses this for the UUID property.
     */
    void clearProperty(String propertyName) {
        Property p = (Property) properties.get(propertyName);
        p.release();
    }

    /**
     * Stores under the property's name, replacing any property already held under it, and marks
     * the node modified.
     */
    void addProperty(Property property) {
        properties.put(property.getName(), property);
        markModified();
    }

    /**
     * While loading is true the save is not scheduled, so reading a record does not queue it to be
     * written again.
     */
    void markModified() {
        if (!loading)
            manager.scheduleSave(this);
    }

    /**
     * Unlike createWithId and createNamed, this neither registers the node with the session nor
     * sets an id or name.
     */
    static ContentNode create(NodeSession manager) {
        return new ContentNode(manager);
    }

    public PropertyIterator getProperties() {
        checkNotDisposed();
        Collection values = properties.values();
        return new PropertyIterator(values);
    }

    /**
     * Throws RepositoryException with the name when absent; findProperty returns null instead.
     */
    public Property getRequiredProperty(String name) throws RepositoryException {
        checkNotDisposed();
        Property prop = (Property) properties.get(name);
        if (prop == null)
            throw new RepositoryException(name);
        return prop;
    }

    public Property findProperty(String name) {
        checkNotDisposed();
        return (Property) properties.get(name);
    }

    public Property setBinaryProperty(String propertyName, byte[] value) {
        checkNotDisposed();
        Property p = getOrCreateProperty(propertyName);
        p.setBytes(value);
        return p;
    }

    /**
     * A null value releases any existing property of that name and returns null instead of storing
     * null; otherwise the property is created if needed and given the string and type code.
     */
    public Property setPropertyOfType(String propertyName, String value, int type) {
        checkNotDisposed();

        if (value == null) {
            Property p = (Property) properties.get(propertyName);
            if (p != null) {
                p.release();
            }
            return null;
        }
        Property p = getOrCreateProperty(propertyName);
        p.setStringWithType(value, type);
        return p;
    }

    /**
     * Delegates with type code 1, so a null value also clears the property.
     */
    public Property setStringProperty(String propertyName, String value) {
        checkNotDisposed();
        return setPropertyOfType(propertyName, value, 1);
    }

    public Property setLongProperty(String propertyName, long value) {
        checkNotDisposed();
        Property p = getOrCreateProperty(propertyName);
        p.setLong(value);
        return p;
    }

    public Property setDoubleProperty(String propertyName, double value) {
        checkNotDisposed();
        Property p = getOrCreateProperty(propertyName);
        p.setDouble(value);
        return p;
    }

    public Property setBooleanProperty(String propertyName, boolean value) {
        checkNotDisposed();
        Property p = getOrCreateProperty(propertyName);
        p.setBoolean(value);
        return p;
    }

    /**
     * Same null handling as setPropertyOfType: null releases the property and returns null.
     */
    public Property setDateProperty(String propertyName, Calendar value) {
        checkNotDisposed();
        if (value == null) {
            Property p = (Property) properties.get(propertyName);
            if (p != null) {
                p.release();
            }
            return null;
        }
        Property p = getOrCreateProperty(propertyName);
        p.setCalendar(value);
        return p;
    }

    public Property setReferenceProperty(String propertyName, ContentNode value)
            throws AppException2 {
        checkNotDisposed();
        Property p = getOrCreateProperty(propertyName);
        p.setReference(value);
        return p;
    }

    /**
     * A null Guid releases the property and returns null; otherwise the value is stored as a link,
     * the form that getUuid and findNodes read back.
     */
    public Property setUuidProperty(String propertyName, Guid value) {
        checkNotDisposed();
        if (value == null) {
            Property p = (Property) properties.get(propertyName);
            if (p != null) {
                p.release();
            }
            return null;
        }
        Property p = getOrCreateProperty(propertyName);
        p.setLink(value);
        return p;
    }

    /**
     * A null or empty array releases any existing property and returns null. A new property is
     * built with the values and type; an existing one is passed both through setValues.
     */
    public Property setMultiValuedProperty(String propertyName, Object[] values, int type) {
        checkNotDisposed();
        Property p = (Property) properties.get(propertyName);

        if (values == null || values.length == 0) {
            if (p != null) {
                p.release();
            }
            return null;
        }
        if (p == null) {
            p = new Property(propertyName, type, values, this);
            addProperty(p);
        } else {
            p.setValues(values, type);
        }
        return p;
    }

    /**
     * Creating a missing property goes through addProperty, so the node is marked modified; an
     * existing property is returned as is.
     */
    Property getOrCreateProperty(String name) {
        Property po = (Property) properties.get(name);
        if (po == null) {
            po = new Property(name, this);
            addProperty(po);
        }
        return po;
    }

    /**
     * Fails like getUuid when the node has no UUID property.
     */
    public String getUuidString() {
        checkNotDisposed();
        return getUuid().toString();
    }

    /**
     * Gets the primary type of this node.
     */
    public NamedValue getPrimaryNodeType() {
        checkNotDisposed();
        Property primaryNodeType;
        try {
            primaryNodeType = getRequiredProperty(PRIMARY_TYPE_PROPERTY);
            return new NamedValue(primaryNodeType.getString());
        } catch (AppException2 e) {
            throw new WrappedDataException(e);
        } catch (RepositoryException e) {
            throw new WrappedDataException(e);
        }
    }

    /**
     * Stores the UUID with type code 9, replacing any existing UUID property; it does not add the
     * referenceable mixin.
     */
    public void setUuid(Guid uuid) {
        checkNotDisposed();
        addProperty(new Property(UUID_PROPERTY, 9, uuid, this));
    }

    /**
     * Adding the referenceable mixin for the first time also makes sure a UUID exists; the name is
     * then appended only if not already listed.
     */
    public void addMixin(String mixinNodeTypeName) throws WrappedDataException {
        checkNotDisposed();
        if (REFERENCEABLE_MIXIN.equals(mixinNodeTypeName) && !hasMixin(mixinNodeTypeName)) {
            ensureReferenceable();
        }
        appendMixin(mixinNodeTypeName);
    }

    /**
     * Keeps the mixin list free of duplicates: a missing property is created with one value,
     * otherwise the name is added only when absent and the list is written back with type code 7.
     */
    void appendMixin(String mixinNodeTypeName) throws WrappedDataException {
        Property mixinProperty = (Property) this.properties.get(MIXIN_TYPES_PROPERTY);
        try {
            if (mixinProperty == null) {
                addProperty(new Property(MIXIN_TYPES_PROPERTY, 7, new Object[] {
                    mixinNodeTypeName}, this));
            } else {
                Object[] values = mixinProperty.getValues();
                ArrayList list = new ArrayList(Arrays.asList(values));
                if (!list.contains(mixinNodeTypeName)) {
                    list.add(mixinNodeTypeName);
                }
                mixinProperty.setValues(list.toArray(), 7);
            }
        } catch (AppException2 e) {
            throw new WrappedDataException(e);
        }

    }

    /**
     * Removing the referenceable mixin also releases the UUID property. If the node has no mixin
     * property at all, this throws NoSuchMixinException.
     */
    public void removeMixin(String mixinNodeTypeName) throws NoSuchMixinException {
        checkNotDisposed();
        try {
            Property mixinProperty = getRequiredProperty(MIXIN_TYPES_PROPERTY);
            try {
                Object[] values = mixinProperty.getValues();
                ArrayList list = new ArrayList(Arrays.asList(values));
                // Removing a name that is not listed leaves the list unchanged and raises no
                // error.
                list.remove(mixinNodeTypeName);
                mixinProperty.setValues(list.toArray(), 7);

                if (REFERENCEABLE_MIXIN.equals(mixinNodeTypeName)) {
                    removeUuid();
                }
            } catch (AppException2 e) {
                throw new Error("Cannot remove mixin type", e);
            }
        } catch (RepositoryException e) {
            throw new NoSuchMixinException(mixinNodeTypeName);
        }
    }

    /**
     * Keeps an existing UUID, so one set earlier with setUuid survives addMixin; only a node
     * without a UUID gets a random Guid.
     */
    private void ensureReferenceable() {
        Property p = findProperty(UUID_PROPERTY);
        if (p == null) {
            Guid uuid = Guid.random();
            addProperty(new Property(UUID_PROPERTY, 9, uuid, this));
        }
    }

    private void removeUuid() {
        clearProperty(UUID_PROPERTY);
    }

    /**
     * False when the node has no mixin property at all, otherwise whether the name is listed.
     */
    public boolean hasMixin(String mixinNodeTypeName) throws WrappedDataException {
        checkNotDisposed();
        Object[] mixinNames;
        try {
            mixinNames = getRequiredProperty(MIXIN_TYPES_PROPERTY).getValues();
        } catch (RepositoryException e) {
            // No mixins at all
            return false;
        } catch (AppException2 e) {
            throw new WrappedDataException(e);
        }
        if (Arrays.asList(mixinNames).indexOf(mixinNodeTypeName) > -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns an empty array when there is no mixin property; otherwise each stored name is
     * wrapped in a NamedValue, in stored order.
     */
    public NamedValue[] getMixinTypes() throws WrappedDataException {
        checkNotDisposed();
        Object[] mixinNames;
        try {
            mixinNames = getRequiredProperty(MIXIN_TYPES_PROPERTY).getValues();
        } catch (RepositoryException e) {
            // No mixins at all
            return new NamedValue[0];
        } catch (AppException2 e) {
            throw new WrappedDataException(e);
        }
        NamedValue[] mixins = new NamedValue[mixinNames.length];
        for (int i = 0; i < mixinNames.length; i++) {
            mixins[i] = new NamedValue((String) mixinNames[i]);
        }
        return mixins;
    }

    /**
     * Throws DataException2 when there is no UUID property; toString catches that to print a
     * placeholder.
     */
    public Guid getUuid() {
        checkNotDisposed();
        Property p;
        try {
            p = getRequiredProperty(UUID_PROPERTY);
        } catch (RepositoryException e) {
            throw new DataException2("node is not refereneable");
        }
        return p.getLink();
    }

    /**
     * Properties of type 2 hold StoredBlock values, and each one is saved to the session
     * store.
     */
    void unregisterReferences() throws StorageIoException, RepositoryFullException, StoreException {
        for (PropertyIterator i = this.getProperties(); i.hasNext();) {
            Property p = i.nextProperty();
            if (p.getType() == 2) {
                if (p.multiValue) {
                    // A multi-valued property holds an Object[] of blocks, and each block is saved
                    // on its own.
                    Object[] references = (Object[]) p.value;
                    for (int j = 0; j < references.length; j++) {
                        StoredBlock block = (StoredBlock) references[j];
                        manager.store.saveRecord(block);
                    }
                } else {
                    StoredBlock block = (StoredBlock) p.value;
                    manager.store.saveRecord(block);
                }
            }
        }
    }

    /**
     * Writes the record as: name with writeUTF, property count, each property, parent id (0 for
     * the root), child count, then each child's id as an int. readFrom must read the same fields
     * in the same order.
     */
    void writeTo(DataOutputStream raf) throws StorageIoException {
        try {
            raf.writeUTF(name);
            PropertyIterator i = getProperties();
            raf.writeInt(i.getSize());
            while (i.hasNext()) {
                Property property = i.nextProperty();
                property.write(raf);
            }
            if (parentId == null) {
                // Assign zero id to the root
                raf.writeInt(0);
            } else {
                raf.writeInt(parentId.getId());
            }
            int n = children.size();
            raf.writeInt(n);
            for (int i1 = 0; i1 < n; i1++) {
                NodeId childId = (NodeId) children.get(i1);
                raf.writeInt(childId.getId());
            }
        } catch (IOException e) {
            throw new StorageIoException(e);
        }
    }

    
    /**
     * Reads the layout written by writeTo, replacing the name, properties and children. Parent and
     * child ints are turned back into NodeIds by the session, with 0 meaning no parent.
     */
    void readFrom(DataInputStream raf) throws StorageIoException, CorruptDataException {
        // Suppress modification tracking while the node is being loaded
        loading = true;
        try {
            name = raf.readUTF();
            // Existing properties are cleared so the record's properties replace rather than merge
            // with them.
            properties.clear();
            int n = raf.readInt();
            for (int i = 0; i < n; i++) {
                Property p = new Property(this);
                p.read(raf);
                addProperty(p);
            }

            // Root has id 0
            int value = raf.readInt();
            if (value == 0) {
                this.parentId = null;
            } else {
                parentId = manager.findNodeId(value);
            }

            children.clear();
            n = raf.readInt();

            for (int i = 0; i < n; i++) {
                value = raf.readInt();
                NodeId id = manager.findNodeId(value);
                children.add(id);
            }
        } catch (OutOfMemoryError e) {
            // These three errors are taken as signs of corrupt data. EOFException and
            // UTFDataFormatException are caught before IOException because they are its
            // subclasses; any other IOException becomes StorageIoException.
            throw new CorruptDataException(e);
        } catch (EOFException e) {
            throw new CorruptDataException(e);
        } catch (UTFDataFormatException e) {
            throw new CorruptDataException(e);
        } catch (IOException e) {
            throw new StorageIoException(e);
        } finally {
            // Reset even on failure, so later changes to this node schedule saves again.
            loading = false;
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // toString does not throw: a missing UUID or any other ApplicationException becomes text
        // in the result.
        String nodeUuid;
        try {
            nodeUuid = getUuidString();
        } catch (DataException2 e) {
            nodeUuid = "[NO NODE_UUID]";
        } catch (ApplicationException e1) {
            nodeUuid = e1.toString();
        }

        StringBuffer buf = new StringBuffer();
        buf.append("Name: ");
        buf.append(name);
        buf.append(" NODE_UUID: ");
        buf.append(nodeUuid);
        buf.append(" Properties: ");
        try {
            for (PropertyIterator i = getProperties(); i.hasNext();) {
                Property p = i.nextProperty();
                buf.append("(");
                buf.append(p.toString());
                buf.append(")");
            }
        } catch (ApplicationException e2) {
            return e2.toString();
        }
        return buf.toString();
    }

    public String getName() {
        checkNotDisposed();    
        return name;
    }

    /**
     * Names need not be unique among siblings; getNodeByName returns the first match.
     */
    public void setName(String name) {
        checkNotDisposed();
        this.name = name;
        markModified();
    }

    /**
     * Throws NodeNotFoundException for the root. Callers turn that into their own exception.
     */
    public ContentNode getParent() {
        checkNotDisposed();
        if (parentId == null)
            throw new NodeNotFoundException();
        
        ContentNode parent;
        try {
            parent = manager.loadNode(parentId);
        } catch (NodeNotFoundException e) {
            throw new WrappedException(e);
        }
        return parent;
    }

    /**
     * Recursively removes this content node and its children in the session.
     * 
     * @throws DataException2 if this node is the root
     */
    public void remove() throws DataException2 {
        checkNotDisposed();
        // Children are copied first because each child.remove takes its id out of this.children,
        // which would disturb the live iterator from getNodes. Descendants are removed depth
        // first, then this node leaves its parent's list and is scheduled for deletion.
        ArrayList list = new ArrayList(this.children.size());

        NodeIterator i = getNodes();
        while (i.hasNext()) {
            list.add(i.nextUnchecked());
        }

        for (int j = 0; j < list.size(); j++) {
            ContentNode child = (ContentNode) list.get(j);
            child.remove();
        }

        // The source may be a root
        ContentNode parent;
        try {
            parent = getParent();
        } catch (NodeNotFoundException e) {
            throw new DataException2("Cannot remove the root");
        }
        try {
            parent.removeChildId(this.nodeId);
        } catch (NodeNotFoundException e) {
            throw new WrappedException(e);
        }
        this.manager.scheduleDelete(this);
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * True once the node id is no longer a temporary one.
     */
    public boolean isPersisted() {
        checkNotDisposed();
        return !nodeId.isTemporary();
    }
    
    /**
     * Throws DisposedException once dispose has run.
     */
    private void checkNotDisposed() {
        if (disposed) {
            throw new DisposedException();
        }
    }
}
