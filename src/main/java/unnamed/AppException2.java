/*
 * Exception type with no state of its own; each constructor passes its arguments unchanged to
 * BaseException.
 */
package unnamed;

public class AppException2 extends BaseException {

	public AppException2() {
		super();
	}

	public AppException2(String message) {
		super(message);
	}

	public AppException2(String message, Throwable cause) {
		super(message, cause);
	}

	public AppException2(Throwable cause) {
		super(cause);
	}
}
