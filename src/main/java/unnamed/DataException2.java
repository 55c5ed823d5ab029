/*
 * Exception type whose four constructors pass message and cause combinations straight to
 * BaseException.
 */
package unnamed;

public class DataException2 extends BaseException
{
	public DataException2()
	{
		super();
	}
	
	public DataException2( String message, Throwable exception )
	{
		super( message, exception );
	}

	public DataException2( Throwable exception )
	{
		super( exception );
	}

	public DataException2( String message )
	{
		super( message );
	}
}
