package unnamed;

/**
 * Constructors only forward message and cause to BaseException; no fields are added.
 */
public class DataAccessException2 extends BaseException {

	public DataAccessException2(String message, Throwable cause) {
		super(message, cause);
	}

	public DataAccessException2(Throwable cause) {
		super(cause);
	}

	public DataAccessException2(String message) {
		super(message);
	}

}
