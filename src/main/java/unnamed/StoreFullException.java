package unnamed;

/**
 * The store has no record number left for a new block.
 */
public class StoreFullException extends ApplicationException3 {

	public StoreFullException() {
	}

	public StoreFullException(String message) {
		super(message);
	}

	public StoreFullException(Throwable cause) {
		super(cause);
	}

	public StoreFullException(String message, Throwable cause) {
		super(message, cause);
	}

}
