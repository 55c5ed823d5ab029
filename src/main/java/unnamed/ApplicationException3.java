package unnamed;

/**
 * Abstract unchecked base; it only exposes RuntimeException's four standard constructors.
 */
abstract public class ApplicationException3 extends RuntimeException {

    public ApplicationException3() {
        super();
    }

    public ApplicationException3(String message) {
        super(message);
    }

    public ApplicationException3(Throwable cause) {
        super(cause);
    }

    public ApplicationException3(String message, Throwable cause) {
        super(message, cause);
    }

}
