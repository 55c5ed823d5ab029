/*
 * Application exception for store failures that may wrap an underlying cause.
 */
package unnamed;

public class StoreException extends ApplicationException {
	public StoreException(Throwable cause) {
		super(cause);
	}

	public StoreException() {
	}

}
