/*
 * Exception type with the four usual constructors, each passing its message and cause on to
 * ApplicationException3.
 */
package unnamed;

public class DataException extends ApplicationException3 {

    public DataException() {
    }

    public DataException(String message) {
        super(message);
    }

    public DataException(Throwable cause) {
        super(cause);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }

}
