/*
 * AppException subtype with no behaviour of its own; each of its four constructors passes the
 * message and cause straight to the superclass.
 */
package unnamed;

public class ApplicationException2 extends AppException {
	
	public ApplicationException2() {
        super();
    }

    public ApplicationException2(String msg) {
        super(msg);
    }

    public ApplicationException2(Throwable cause) {
        super(cause);
    }

    public ApplicationException2(String msg, Throwable cause) {
        super(msg, cause);
    }
}
