package unnamed;

/**
 * Import failure; one constructor wraps a cause and the other carries none.
 */
public class ImportException extends ApplicationException {
	public ImportException() {
	}

	public ImportException(java.lang.Throwable cause) {
		super(cause);
	}

}
