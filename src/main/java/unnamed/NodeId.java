/*
 * Identifier for session nodes: negative values are temporary and come from a shared static
 * counter, until setId replaces them in place with a stored id.
 */
package unnamed;

class NodeId 
{
	private static int counter = 0;

	private int value;

	private NodeId( int value )
	{
		this.value = value;
	}

	boolean isTemporary()
	{
		return this.value < 0;
	}

	static NodeId createTemporary()
	{
		if ( counter == Integer.MIN_VALUE )
			throw new RuntimeException( "Too many new Nodes in this _session" );

		return new NodeId( --counter );
	}

	static NodeId of( int value )
	{
		return new NodeId( value );
	}

	int getId() {
		if ( this.isTemporary() )
			throw new Error();
	
		return value;
	}
	
	int getPersistentId()
	{
		if ( !this.isTemporary() )
			throw new Error();

		return this.value;
	}

	void setId( int id )
	{
		if ( !this.isTemporary() )
			throw new Error();

		this.value = id;
	}

	boolean hasId( int id )
	{
		return this.value == id ? true : false;
	}

	/**
	 * Equality stays by identity and hashCode is not overridden, so a HashMap key keeps working
	 * after setId changes its value.
	 */
	public boolean equals( Object o )
	{
		return super.equals( o );
	}
}
