/*
 * StoreException that always carries a cause and wraps another throwable.
 */
package unnamed;

public class WrappedDataException extends StoreException {	
	public WrappedDataException(Throwable cause) {
		super(cause);
	}
}
