/*
 * Implements a record store over a repository session, where each record is a node found by uuid
 * under either the data root or a separate ghosts node. deleteRecords applies incoming entries to
 * nodes and storeRecords writes summaries. loadChildren and createRecords read node state back as
 * FileEntry values and compare version vectors. Each batch method opens with notifyItem and ends
 * with notifyDone in a finally block. The two batch writers merge owner vectors into one block
 * vector and save it at the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

// Record store backed by the repository's content nodes
public class JcrNodeSyncer implements RecordStore {

	RepositoryInitializer session;

	public JcrNodeSyncer(RepositoryInitializer session) {
		this.session = session;
	}
	
    public void commit()
    {
        session.reinitialize();
    }
    
    public RepositoryInitializer getSession()
    {
        return session;
    }
    
    public boolean checkHash(byte[] hash)
    {
        return session.session.getStore().matchesBytes(hash);
    }

    // Returns the data root node
    public ContentNode getRootNode()
    {
        return session.dataNode;
    }
    
    // Locate the node with the given uuid under the data root or the ghosts node
    public ContentNode findNode(Guid guid)
    {
        // The data root is searched first, so a uuid present in both places resolves to the
        // data-root node; the ghosts node is searched only on a miss.
        ContentNode node = findNodeUnder(guid, getRootNode());
        if(node != null)
            return node;
        return findNodeUnder(guid, session.ghostsNode);
    }
    
    public ContentNode[] resolveNodes(List guids)
    {
        // One slot per guid, in list order. Both the data root and the ghosts node are asked to
        // fill it, and a slot neither fills stays null, which createRecords reads as a missing
        // node.
        ContentNode[] output = new ContentNode[guids.size()];
        
        getRootNode().fillNodeIndex(output, guids);
        session.ghostsNode.fillNodeIndex(output, guids);
     
        return output;
    }
    
    /**
     * Returns null for no match and the node for exactly one match, and throws StoreException when
     * a uuid matches several nodes. SneakyThrows lets checked exceptions escape undeclared.
     */
    @SneakyThrows
    private ContentNode findNodeUnder(Guid guid, ContentNode parent)
    {
        NodeIterator found = parent.findNodes(true, "jcr:uuid", guid);
        
        if (found.getSize() == 0)
            return null;
        
        if (found.getSize() == 1)
            return found.next();
        
        throw new StoreException();
    }
    
	public void storeRecords(List storeList, byte storeType, Notifier monitor, String activityName) {
        
        // The monitor is told the total up front but gets a single notifyCount(1) after the whole
        // batch, not one per item; notifyDone runs even if saving fails.
        if (monitor != null)
            monitor.notifyItem(activityName, storeList.size());

        try 
        {
            // Save each item's summary and merge all item version vectors
            VersionVector serverVersion = session.createBlock();
            
            for (Iterator i = storeList.iterator(); i.hasNext();) 
            {
                FileEntry item = (FileEntry) i.next();
                ContentNode itemNode = findNode(item.getLocation());
                
                CounterStore.saveSummary(itemNode, item, storeType);
                
                // Accumulates each item's owner vector into the one block saved after the loop.
                serverVersion.merge(item.getOwner());
            }
            
            session.saveBlock(serverVersion);
	        
            if (monitor != null)
                monitor.notifyCount(1);
        }
        finally
        {
            if (monitor != null)
                monitor.notifyDone();
        }
	}

	/**
	 * Applies each entry to its node by type: 0 rewrites item nodes, 1 moves a node under a new
	 * parent, 2 reorders its children. Then the node's count is saved and the owner merged. An
	 * entry that throws DataException2 is skipped without a merge but still counts toward
	 * progress.
	 */
	public void deleteRecords(List deleteList, final byte type, Notifier monitor, String activityName) {
    
    if (monitor != null)
        monitor.notifyItem(activityName, deleteList.size());

    try 
    {
    		VersionVector serverVersion = session.createBlock();
		    
		    for (Iterator i = deleteList.iterator(); i.hasNext();) 
		    {
		        try {
		        		NodeBase entry = (NodeBase) i.next();
		        
		        		ContentNode node = findNode(entry.getGuid());
		        		
		        		final VersionVector itemOwner = entry.getItem().getOwner();
		        		final long itemTimestamp = entry.getItem().getTimestamp();
		        		
		        		// If syncing items, determine whether it is a folder and create it in the appropriate location
		        		if(type == 0)
		        		{
		        			// Type 0 entries are ItemNodes; types 1 and 2 are ParentLink and
		        			// ReferenceList, as the casts below require.
		        			ItemNode item = (ItemNode)entry;
		        			
		        			// If folder, locate in ghost or create a new one
		        			if(item.isFolder())
		        			{
		        				// A folder whose node is already a sync root is kept. Otherwise an
		        				// existing node has its children moved to the data root and is
		        				// removed, and a fresh jlc:gh node is created under the ghosts
		        				// node. The same happens when node is null.
		        				boolean deleteChildren = node == null || !isSyncRoot(node);
		        				
		        				if(deleteChildren) 
		        				{
		        					// Remove all existing children
		        					if (node != null)
		        						removeAllChildren(node);

		        					// create sync root (ghost node)
		        					node = session.ghostsNode.addNodeOfType("", "jlc:gh");
								}
		        			}
		        			else
		        			{
		        				// If it doesn't exist locally, add it under the data root
		        				if(node == null)
		        					node = getRootNode().addNode("");
		        			}
		        			
			        		// Both branches leave node non-null here, so applyItem always has a
			        		// target.
			        		applyItem(node, (ItemNode)entry);
		        		}
		        		
		        		// Else must be content node
		        		else if (node != null)
		        		{
		        			// Parent and reference changes need an existing node. Entries
		        			// without one still have their owner merged below.
		        			switch(type)
		        			{
		        				// Types 1 and 2 act only on an existing node; any other type
		        				// changes nothing here but still saves a count and merges below.
		        				case 1:
		        					applyViewState(node, (ParentLink)entry);
		        					break;
		        				case 2:
		        					applyReferences(node, (ReferenceList)entry);
		        					break;
		        				default:
		        					break;
		        			}
		        		}

        				// The count is saved only when a node exists, while the owner merge runs
        				// for every entry that got this far.
        				if (node != null)
        					CounterStore.saveWithCount(node, itemOwner, itemTimestamp, type);
		        		
		        		serverVersion.merge(itemOwner);
		        }
		        catch (DataException2 ex) {
		            //Just skip it.
		        }
		        
		        if (monitor != null)
		            monitor.notifyCount(1);
		    }
		    
		    session.saveBlock(serverVersion);
    }
    finally
    {
        if (monitor != null)
            monitor.notifyDone();
    }
	}	
	
	/**
	 * Children are collected into a list before any is moved, so the moves do not happen while
	 * node.getNodes() is still being iterated. The node is removed only after its children are
	 * moved.
	 */
	private void removeAllChildren(ContentNode node) throws DataException2 {

      //Move the children under the data root before removing the node.
      ContentNode ghostDest = getRootNode();
      
      List tempList = new ArrayList();
      NodeIterator it = node.getNodes();
      while (it.hasNext())
          tempList.add( it.next() );
      
      for (Iterator iter = tempList.iterator(); iter.hasNext();) {
    	  ghostDest.appendChild((ContentNode)iter.next());
      }

      //Now remove the ghost node
      node.remove();
	}

	/**
	 * Parents are compared by reference, so only a node whose parent is the same ghostsNode object
	 * counts. A NodeNotFoundException counts as not a sync root.
	 */
	private boolean isSyncRoot(ContentNode ghostNode) 
	{
    // Only a direct child of the ghosts node counts; a node one level deeper returns false.
    try {

      // Sync roots live directly under the ghosts node
      if (ghostNode.getParent() == session.ghostsNode)
          return true;
			
			return false;
			
		} catch (NodeNotFoundException e) {
			return false; // can't get parent thus can't be the ghosts node
		}
	}

	private void applyItem(ContentNode node, ItemNode item) {
        // Local non-"M:" properties are removed before the incoming ones are copied, so a property
        // absent from the entry disappears. "M:" properties keep their local values because
        // applyProperties skips incoming ones.
        node.setName(item.getName());
        removeLocalProperties(node);
        applyProperties(node, item.getProperties());
	}

	private void removeLocalProperties(ContentNode node) {
        
        //Delete all properties except the "M:" ones.
        List deleteList = new ArrayList();
        PropertyIterator iteratorO = node.getProperties();
        while (iteratorO.hasNext())
        {
            Property oldProperty = iteratorO.nextProperty();
            
            if (!oldProperty.getName().startsWith("M:"))
                deleteList.add(oldProperty);
        }

        for (Iterator i = deleteList.iterator(); i.hasNext();)
        {
            Property oldProperty = (Property) i.next();
            oldProperty.release();
        }
	}

	private void applyProperties(ContentNode target, PropertyIterator iterator) {
        
        while (iterator.hasNext()) {
            Property property = iterator.nextProperty();
            String name = property.getName();
            
            if (name.startsWith("M:"))
                continue;
            
            copyProperty(target, property);
        }
	}

	/**
	 * Sets the property's value on target under the same name.
	 */
	static void copyProperty(ContentNode target, Property property) {
            // Multi-valued properties are copied in one call with their type code. Single values
            // use the setter for the code: 1 string, 2 binary, 3 long, 4 double, 5 date, 6
            // boolean, 9 uuid link, and 7, 8 and 10 as strings with the code kept. Any other code
            // copies nothing.
            String name = property.getName();
            int type = property.getType();
            
            if (property.isMultiValue()) {
                target.setMultiValuedProperty(
                        name,
                        property.getValues(),
                        type);
            }
            else {
                // Copy the single value according to its type code
                switch (type) {
                case 1:
                    target.setStringProperty(
                            name,
                            property.getString());
                    break;
                case 2:
                    target.setBinaryProperty(
                            name,
                            property.getBytes());
                    break;
                case 3:
                    target.setLongProperty(
                            name,
                            property.getLong());
                    break;
                case 4:
                    target.setDoubleProperty(
                            name,
                            property.getDouble());
                    break;
                case 5:
                    target.setDateProperty(
                            name,
                            property.getCalendar());
                    break;
                case 6:
                    target.setBooleanProperty(
                            name,
                            property.getBoolean());
                    break;
                case 7:
                    target.setPropertyOfType(
                            name,
                            property.getString(),
                            7);
                    break;
                case 8:
                    target.setPropertyOfType(
                            name,
                            property.getString(),
                            8);
                    break;
                case 9:
                    target.setUuidProperty(
                            name,
                            property.getLink());
                    break;
                case 10:
                    target.setPropertyOfType(
                            name,
                            property.getString(),
                            10);
                    break;
                default:
                    break;
                }
            }
	}

	/**
	 * The data root itself may never be moved; the check compares by reference with getRootNode().
	 */
	@SneakyThrows
	private void applyViewState(ContentNode node, ParentLink entry) throws DataException2 
	{
        ContentNode srcNode = getRootNode();

        if (srcNode == node)
            throw new SyncInconsistencyException("attempt to move sync root");
        
        // The new parent is the node whose uuid is entry.getParentId(); if there is none, the node
        // stays where it is.
        ContentNode destNode = findNode(entry.getParentId());

        if (destNode != null)
            destNode.appendChild( node );
	}
	
	// Locate a content item by guid
	private NodeBase getEntry(Guid guid, int subtype) {
		// Returns null when no node has the guid; otherwise wraps the node in the entry class
		// chosen by subtype.
		ContentNode node = findNode(guid);
		return node == null ? null : createEntry(node, subtype);
	}

	private NodeBase createEntry(ContentNode node, int subType) {
    
    // Subtype 0 makes an ItemNode, 1 a ParentLink and 2 a ReferenceList; any other value throws
    // AssertionError.
    switch (subType)
    {
        case 0:
            return new ItemNode(node);
        case 1:
            return new ParentLink(node);
        case 2:
            return new ReferenceList(node);
        default:
            throw new AssertionError();
    }
	}

	/**
	 * Builds one entry per input FileEntry, in input order, wrapping its node as entryType and
	 * attaching the FileEntry through setItem.
	 */
	public List copyRecords(final List entryList, final byte entryType, Notifier monitor, String activityName) {

        if (monitor != null)
            monitor.notifyItem(activityName, entryList.size());
        
        try 
        {
	        List output = new ArrayList();
	        Iterator i = entryList.iterator();
	        while (i.hasNext()) {
	            FileEntry item = (FileEntry) i.next();
	            
	            NodeBase entry = getEntry(item.getLocation(), entryType);
	            entry.setItem(item);
	            
	            output.add(entry);
	            
	            if (monitor != null)
	                monitor.notifyCount(1);
	        }
	        
	        return output;
        }
        finally 
        {
            if (monitor != null)
                monitor.notifyDone();
        }
	}
	
	/**
	 * The result has one element per id, in the same order, with null where no node has that id.
	 */
	public List getEntries(List idList, int entryType, Notifier monitor, String activityName) {
    if (monitor != null)
        monitor.notifyItem(activityName, idList.size());

    try {
        List list = new ArrayList();
        
        for (Iterator i = idList.iterator(); i.hasNext();) {
            Guid fileId = (Guid) i.next();
            list.add(getEntry(fileId, entryType));
            
            if (monitor != null)
                monitor.notifyCount(1);
        }
        
        return list;
    }
    finally
    {
        if (monitor != null)
            monitor.notifyDone();
    }
}

	/**
	 * Makes node's children follow the order of ids, one index at a time. Past the current child
	 * count, the referenced node is found anywhere and appended: with ids A, B, C and two
	 * children, C is appended at i = 2. Within range, a mismatched child gets the expected node,
	 * looked up under node first and then anywhere, placed relative to it. A failing reference is
	 * skipped.
	 */
	private void applyReferences(ContentNode node, ReferenceList referenceList) {
        List ids = referenceList.getIds();
        
        for (int i = 0; i < ids.size(); i++) {
            Guid expectedRef = (Guid) ids.get(i);
        
            try {
                if (i >= node.getNodeCount())
                {
                    ContentNode itemNode = findNode(expectedRef);

                    if (itemNode != null)
                        node.appendChild(itemNode);
                }
                else
                {
                    ContentNode itemNode = node.getNodeAt(i);
                    
                    if (!itemNode.getUuid().equals(expectedRef))
                    {
                        ContentNode expectedNode = findNodeUnder(expectedRef, node);
                        if (expectedNode == null)
                            expectedNode = findNode(expectedRef);
                            
                        if (expectedNode != null)
                        	node.placeRelative(expectedNode, itemNode, true);
                    }
                }
            } 
            catch (DataException2 e) {
                // Skip references that cannot be applied
            }
        }
    }

	public void writeFile(Notifier monitor, String actvityName) {
		session.reportProgress(monitor, actvityName);
	}

    public List loadChildren(
            final VersionVector vector,
            final byte type,
            Notifier monitor,
            String activityName) {

        // The monitor total is the session's max revision minus the number of ghost nodes;
        // collectChildren reports one step per child visited below the data root.
        if (monitor != null)
            monitor.notifyItem(activityName, session.getMaxRevision()-session.ghostsNode.getNodeCount());
        
        try 
        {
	    		final ArrayList output = new ArrayList();
	    
	    		// The data root's whole subtree is walked for every type. Ghost entries are added
	    		// only for type 0, only as direct children of the ghosts node, and always read as
	    		// subtype 0.
	    		collectChildren(getRootNode(), vector, output, type, monitor);
	    
	    		// Include ghost entries when loading items
	    		if(type == 0)
	    		{
	    			NodeIterator iterator = session.ghostsNode.getNodes();
	    			while(iterator.hasNext())
	    			{
	    				FileEntry entry = buildItem(iterator.next(), 0);

	    				if (matches(entry, vector))
	    					output.add(entry);
	    			}
	    		}
	    
	    		return output;
        }
        finally
        {
            if (monitor != null)
                monitor.notifyDone();
        }
    }

    private void collectChildren(
            ContentNode node,
            final VersionVector vector,
            final List output,
            int type,
            Notifier monitor) {

        // Pre-order and depth-first: each node is tested before its children, so the data root is
        // the first candidate.
        FileEntry info = buildItem(node, type);
        
        if (matches(info, vector))
            output.add(info);
        
        NodeIterator it = node.getNodes();
        while (it.hasNext()) {
            ContentNode childNode = it.next();
            
            if (monitor != null)
                monitor.notifyCount(1);
            
            collectChildren(childNode, vector, output, type, monitor);
        }
	}

	private boolean matches(FileEntry item, VersionVector vector) {
        if (item != null)
        {
            // Compare results 1 and 2 include the item, 2 being the code createRecords treats as a
            // conflict. Any other result excludes it, and so does a null item from a failed
            // buildItem.
            int compare = item.getOwner().compare(vector);
            if (compare == 1 || compare == 2)
                return true;
        }
        
        return false;
    }

	/**
	 * Reads the node's stored version vector and count for subType, plus whether it is a sync
	 * root; a RepositoryException yields null, which callers treat as no item.
	 */
	private FileEntry buildItem(ContentNode node, int subType) {

        try 
        {
            VersionVector nodeVector = CounterStore.loadEntries(node, subType);
            Guid guid = node.getUuid();
            long pos = CounterStore.getCount(node, subType);

            return new FileEntry(nodeVector, guid, pos, isSyncRoot(node) );
        } 
        catch (RepositoryException e) {
            return null;
        }
	}

	// Perform record update
	public ComparisonResult createRecords(
            List inputList,
            byte type,
            Notifier monitor,
            String activityName) {
    
		if (monitor != null)
			monitor.notifyItem(activityName, inputList.size());

		try 
    {
	    		ComparisonResult output = new ComparisonResult();
	    		List itemList = new ArrayList(inputList.size());
	    
	    		// Resolve node list
	    		for (Iterator i = inputList.iterator(); i.hasNext();)
	    		{
	    			FileEntry item = (FileEntry) i.next();
	    			itemList.add(item.getLocation());
	    		}
	    
	    		// Locate nodes
	    		ContentNode[] nodeList = resolveNodes(itemList);
	    
	    		// nodeList[i] belongs to inputList[i] because resolveNodes keeps list order.
	    		for (int i = 0; i < inputList.size(); i++) {
	    			FileEntry newItem = (FileEntry) inputList.get(i);
	    			// Get node or null
	    			ContentNode itemNode = nodeList[i];
	    
	    			if (itemNode == null) // Node not found, add to update list
	    			{
	    				output.additions.add(newItem);
	    			} else // Node found, compare versions
	    			{
	    				// Ghost nodes are only offered when comparing items
	    				if (isSyncRoot(itemNode) && type != 0)
	    					continue; // don't offer node
	    
	    				// A node that cannot be read is treated like a missing one and becomes an
	    				// addition.
	    				FileEntry oldItem = buildItem(itemNode, type);
	    
	    				if (oldItem == null) // Node not found, add to update list
	    				{
	    					output.additions.add(newItem);
	    				} else // Node found, compare versions
	    				{
	    					// The local owner is compared with the incoming one: -1 adds the
	    					// incoming entry, 2 pairs new with old as a conflict, and any other
	    					// result leaves the entry out.
	    					int compare = oldItem.getOwner().compare(newItem.getOwner());
	    
	    					if (compare == -1) // Newer
	    					{
	    						output.additions.add(newItem);
	    					} else if (compare == 2) // Conflict
	    					{
	    						ConflictPair conflict = new ConflictPair(newItem,
	    								oldItem);
	    						output.conflicts.add(conflict);
	    					}
	    				}
	    			}
	    
	    			if (monitor != null)
	    				monitor.notifyCount(1);
	    		}
	    
	    		return output;
    }	
    finally 
    {
            if (monitor != null)
                monitor.notifyDone();
    }	
	}
	
    /**
     * Only the children of the two roots are compared, pairwise in iteration order; the roots' own
     * names and properties are not checked. The first difference throws IllegalStateException.
     */
    public static void compareTrees(ContentNode baseNode, ContentNode localNode)
    throws RepositoryException
{
	    NodeIterator i1 = baseNode.getNodes();
        NodeIterator i2 = localNode.getNodes();
        
        if (i1.getSize() != i2.getSize())
            throw new IllegalStateException("Children count differs:" + i1.getSize() + " and " + i2.getSize());
        
        while (i1.hasNext()) {
            ContentNode c1 = i1.next();
            ContentNode c2 = i2.next();
            
            compareSubtrees(c1, c2);
        }
}

    /**
     * Compares the node pair, then recurses into children matched by position, so the same
     * children in a different order count as a difference.
     */
    private static void compareSubtrees(ContentNode baseNode, ContentNode localNode)
            throws RepositoryException {
        
        compareNodes(baseNode, localNode);
        
        NodeIterator i1 = baseNode.getNodes();
        NodeIterator i2 = localNode.getNodes();
        
        if (i1.getSize() != i2.getSize())
            throw new IllegalStateException("Children count differs:" + i1.getSize() + " and " + i2.getSize());
        
        while (i1.hasNext()) {
            ContentNode c1 = i1.next();
            ContentNode c2 = i2.next();
            
            compareSubtrees(c1, c2);
        }
    }
    
    /**
     * Checks the name and the property count, then looks up each base property by name on the
     * local node and compares it with equals. Any IllegalStateException raised here is rethrown
     * with both nodes in the message.
     */
    private static void compareNodes(ContentNode baseNode, ContentNode localNode)
            throws RepositoryException {
        
        try 
        {
	    		// Compare nodes
	    		if (!baseNode.getName().equals(localNode.getName()))
	    			throw new IllegalStateException("Node name differ:" + baseNode.getName()
	    					+ " and " + localNode.getName());
		        
	        PropertyIterator i1 = baseNode.getProperties();
	        PropertyIterator i2 = localNode.getProperties();
	        
	        if (i1.getSize() != i2.getSize())
	            throw new IllegalStateException("Property count differ:" + i1.getSize() + " and " + i2.getSize());
	        
	        while (i1.hasNext())
	        {
	            Property p1 = i1.nextProperty();
	            Property p2 = localNode.getRequiredProperty(p1.getName());
	            
	            if (!p1.equals(p2))
	                throw new IllegalStateException("Properties differ:" + p1 + " and " + p2);
	        }
        }
        
	    catch(IllegalStateException e)
	    {
	    		throw new IllegalStateException("Nodes differ:\r\n" + baseNode + "\r\n" + localNode + "\r\nBecause:\r\n" + e.getMessage());
	    }
    }

	/**
	 * readRoot, readInfo and getSize pass straight to the session, while release, writeBlock and
	 * close do nothing.
	 */
	public VersionVector readRoot()
	{
		return session.createBlock();
	}
    
	public Guid readInfo() throws WrappedException2
	{
		return session.nextRevision();
	}
	
	public long getSize() throws WrappedException2
	{
		return session.nextRecordNumber();
	}

	public void release() 
	{
	}

	public void writeBlock(int root, byte[] data) 
	{
	}
	
	public void close() {
	}	
}
