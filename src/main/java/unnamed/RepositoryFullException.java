package unnamed;

/**
 * The repository has no room for more records; one constructor wraps a cause, the other none.
 */
public class RepositoryFullException extends ApplicationException {
	public RepositoryFullException() {
	}

	public RepositoryFullException(java.lang.Throwable cause) {
		super(cause);
	}

}
