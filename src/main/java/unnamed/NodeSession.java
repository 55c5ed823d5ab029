/*
 * Caches nodes read from an SrdRepository and queues changes until they are saved. loadNode fills
 * the cache keyed by NodeId instances, and scheduleSave and the two delete-scheduling methods
 * queue work. saveWithProgress applies the deletes, gives temporary nodes real ids and writes the
 * dirty nodes before flushing. commit and discard instead empty the queues without writing, and
 * both do nothing once a save has failed; close disposes every cached node and must be the last
 * call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NodeSession
{
	SrdRepository store;

	List dirtyNodes = new ArrayList();

	List pendingDeletes = new ArrayList( 0 );

	HashMap nodes = new HashMap();

	public NodeSession( SrdRepository store )
	{
		this.store = store;
	}

	void close()
	{
		for ( Iterator iter = this.nodes.entrySet().iterator(); iter.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) iter.next();
			ContentNode node = (ContentNode) entry.getValue();
			node.dispose();
		}

		this.store = null;
		this.dirtyNodes = null;
		this.pendingDeletes = null;
		this.nodes = null;
	}

	public SrdRepository getStore()
	{
		return this.store;
	}

	public ContentNode getRoot() throws StoreException
	{
		try
		{
			return loadNode( this.store.rootInfo );
		}
		catch ( NodeNotFoundException e )
		{
			throw new StoreException();
		}
	}

	public ContentNode getNode( String uuidString ) throws StoreException, AppException2
	{
		return getNodeByUuid( Guid.fromString( uuidString ) );
	}

	ContentNode getNodeByUuid( Guid uuid ) throws StoreException
	{
		return findByUuid( this.getRoot(), uuid );
	}

	/**
	 * Searches depth-first below node, without checking node itself, and returns the first child
	 * whose "jcr:uuid" link equals uuid, or null if none does.
	 */
	ContentNode findByUuid( ContentNode node, Guid uuid )
	{
		NodeIterator iterator = node.getNodes();

		while ( iterator.hasNext() )
		{
			ContentNode child = iterator.nextUnchecked();
			Property property = (Property) child.properties.get( "jcr:uuid" );
			if ( property != null && property.getLink().equals( uuid ) )
				return child;

			ContentNode found = findByUuid( child, uuid );
			if ( found != null )
				return found;
		}

		return null;
	}

	/**
	 * NodeId keys compare by identity, so this returns the cached key instance holding id so that
	 * a later lookup hits the cache; otherwise it makes a new NodeId that matches no key.
	 */
	NodeId findNodeId( int id )
	{
		for ( Iterator iterator = nodes.keySet().iterator(); iterator.hasNext(); )
		{
			NodeId nodeId = (NodeId) iterator.next();
			if ( nodeId.hasId( id ) )
				return nodeId;
		}

		return NodeId.of( id );
	}

	/**
	 * Reads from the store only on a cache miss. If the store returns null, NodeNotFoundException is
	 * thrown and nothing is cached.
	 */
	ContentNode loadNode( NodeId id ) throws CorruptDataException, NodeNotFoundException
	{
		ContentNode node = (ContentNode) this.nodes.get( id );
		if ( node == null )
		{
			node = this.store.readNode( id, this );
			if ( node == null )
				throw new NodeNotFoundException( id.toString() );

			this.nodes.put( id, node );
		}

		return node;
	}

	void putNode( NodeId id, ContentNode node )
	{
		this.nodes.put( id, node );
	}

	public void save()
	{
		saveWithProgress( null, null );
	}

	public void saveWithProgress( Notifier notifier, String itemName )
	{
		// One tick per delete, one for id assignment, one per dirty node and one in finally; with
		// 2 deletes and 3 dirty nodes that is 7.
		if ( notifier != null )
			notifier.notifyItem( itemName, this.dirtyNodes.size() + this.pendingDeletes.size() + 2 );

		// begin saving process

		for ( int i = 0; i < this.pendingDeletes.size(); i++ )
		{
			Object item = this.pendingDeletes.get( i );
			if ( item instanceof StoredBlock )
			{
				this.store.deleteRecord( (StoredBlock) item );
			}
			else if ( item instanceof ContentNode )
			{
				ContentNode node = (ContentNode) item;
				this.nodes.remove( node.nodeId );
				this.store.deleteNode( node );
			}
			else
			{
				throw new AssertionError( "unknown object to delete" );
			}

			if ( notifier != null )
				notifier.notifyCount( 1 );
		}

		this.pendingDeletes.clear();

		try
		{
			// Every temporary node gets a stored id before any node is written, so the second loop
			// saves nodes that already carry their final ids.
			for ( int i = 0; i < this.dirtyNodes.size(); i++ )
			{
				ContentNode node = (ContentNode) this.dirtyNodes.get( i );
				if ( !node.isDisposed() && node.nodeId.isTemporary() )
				{
					int id = this.store.reserveId();
					node.nodeId.setId( id );
				}
			}

			if ( notifier != null )
				notifier.notifyCount( 1 );

			for ( int i = 0; i < this.dirtyNodes.size(); i++ )
			{
				ContentNode node = (ContentNode) this.dirtyNodes.get( i );
				if ( !node.disposed )
					this.store.saveNode( node );

				if ( notifier != null )
					notifier.notifyCount( 1 );
			}

			this.dirtyNodes.clear();

			// if failed before that point - saving continues on next try

			this.store.flush();
		}
		catch ( ApplicationException e )
		{
			// after this failure commit and discard do nothing
			this.closed = true;
			throw e;
		}
		finally
		{
			if ( notifier != null )
			{
				notifier.notifyCount( 1 );
				notifier.notifyDone();
			}
		}
	}

	void scheduleSave( ContentNode node )
	{
		// A node is queued at most once, however often it changes.
		if ( !this.dirtyNodes.contains( node ) )
			this.dirtyNodes.add( node );
	}
	
	void scheduleDeleteEntry(StoredBlock block) {
		this.pendingDeletes.add( block );
	}

	void scheduleDelete( ContentNode node )
	{
		this.pendingDeletes.add( node );
	}
	
	private boolean closed;

	public void commit() throws StorageIoException, StoreException
	{
		if ( this.closed )
			return;

		// Temporary nodes are dropped from the cache and disposed; stored ones are handed to the
		// store's loadNode with this session.
		for ( Iterator iterator = this.dirtyNodes.iterator(); iterator.hasNext(); )
		{
			ContentNode node = (ContentNode) iterator.next();

			if ( node.nodeId.isTemporary() )
			{
				this.nodes.remove( node.nodeId );
				node.dispose();
			}
			else
			{
				this.store.loadNode( node, this );
			}
		}

		this.dirtyNodes.clear();

		// Queued block deletes are dropped with no action; queued node deletes go to the store's
		// loadNode, like stored dirty nodes.
		for ( Iterator iterator = this.pendingDeletes.iterator(); iterator.hasNext(); )
		{
			Object item = iterator.next();
			if ( item instanceof StoredBlock )
				continue;

			if ( ( item instanceof ContentNode ) )
				this.store.loadNode( (ContentNode) item, this );
		}

		this.pendingDeletes.clear();
	}

	public void discard()
	{
		if ( this.closed )
			return;

		// Unlike commit, every dirty node is disposed and removed from the cache, so the next
		// loadNode for a stored one reads it again from the store.
		for ( Iterator iterator = this.dirtyNodes.iterator(); iterator.hasNext(); )
		{
			ContentNode node = (ContentNode) iterator.next();

			this.nodes.remove( node.nodeId );
			node.dispose();
		}

		this.dirtyNodes.clear();

		Object item;
		for ( Iterator iterator = this.pendingDeletes.iterator(); iterator.hasNext(); )
		{
			item = (Object) iterator.next();
			if ( item instanceof StoredBlock )
			{
				((StoredBlock) item).clear();
			}
			else if ( ( item instanceof ContentNode ) )
			{
				ContentNode node = (ContentNode) item;
				if ( !node.isDisposed() )
				{
					this.nodes.remove( node.nodeId );
					node.dispose();
				}
			}
			else
			{
				throw new AssertionError( "unknown object" );
			}
		}

		this.pendingDeletes.clear();
	}
}
