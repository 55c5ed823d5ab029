package unnamed;

/**
 * Carries only an optional message; no constructor accepts a cause.
 */
public class ArgumentException extends AppException {
	
	public ArgumentException() {
		super();
	}
	
	public ArgumentException(String message) {
		super(message);
	}
}
