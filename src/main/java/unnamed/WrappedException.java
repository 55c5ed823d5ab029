package unnamed;

/**
 * Wraps another exception as a StoreException.
 */
public class WrappedException extends StoreException {

    /**
     * Lets any Throwable travel as a StoreException, kept as the cause.
     */
    public WrappedException(Throwable cause) {
        super(cause);
    }
    
}
