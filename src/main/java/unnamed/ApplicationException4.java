package unnamed;

/**
 * Adds no behaviour; all four constructors only forward to ApplicationException3.
 */
public class ApplicationException4 extends ApplicationException3 {

	public ApplicationException4() {
	}

	public ApplicationException4(String message) {
		super(message);
	}

	public ApplicationException4(Throwable cause) {
		super(cause);
	}

	public ApplicationException4(String message, Throwable cause) {
		super(message, cause);
	}

}
