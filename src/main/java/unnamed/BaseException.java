package unnamed;

public abstract class BaseException extends ApplicationException2 {
    /**
     * Creates new instance of exception.
     */
    protected BaseException() {
    }

    /**
     * Creates new instance of exception.
     */
    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates new instance of exception with the given cause.
     */
    public BaseException(Throwable cause) {
        super(cause);
    }

    /**
     * Creates new exception with corresponding message.
     */
    public BaseException(String message) {
        super(message);
    }
}
