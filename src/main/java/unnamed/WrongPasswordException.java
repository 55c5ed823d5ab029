package unnamed;

/**
 * The password or key does not unlock the database; it carries only an optional message.
 */
public class WrongPasswordException extends AppException {
	
	public WrongPasswordException() {
		super();
	}
	
	public WrongPasswordException(String message) {
		super(message);
	}
}
