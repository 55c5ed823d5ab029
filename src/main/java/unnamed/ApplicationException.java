/*
 * Abstract exception type with no state or behaviour of its own; each constructor passes its
 * message and cause straight to ApplicationException2.
 */
package unnamed;

/**
 * Abstract base class for application exceptions.
 */
public abstract class ApplicationException extends ApplicationException2 {

	protected ApplicationException() {
		super();
	}

	public ApplicationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ApplicationException(Throwable cause) {
		super(cause);
	}

	public ApplicationException(String message) {
		super(message);
	}

}
