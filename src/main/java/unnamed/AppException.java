package unnamed;

/**
 * Base unchecked exception whose constructors pass straight to RuntimeException.
 */
public class AppException extends RuntimeException {
	public AppException() {
		super();
	}
	public AppException(String message) {
		super(message);
	}
	public AppException(Throwable wrapped) {
		super(wrapped);
	}
	public AppException(String message, Throwable wrapped) {
		super(message, wrapped);
	}
}
