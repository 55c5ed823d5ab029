/*
 * StoreException raised with or without a cause; StoredBlock.getData throws it.
 */
package unnamed;

public class DataAccessException extends StoreException {
	public DataAccessException() {
	}
	
	public DataAccessException(Throwable cause) {
		super(cause);
	}
}
