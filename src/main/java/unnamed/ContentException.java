/*
 * Exception subtype of ApplicationException3 whose four constructors only pass message and cause
 * up to it.
 */
package unnamed;

public class ContentException extends ApplicationException3 {

    public ContentException() {
    }

    public ContentException(String message) {
        super(message);
    }

    public ContentException(Throwable cause) {
        super(cause);
    }

    public ContentException(String message, Throwable cause) {
        super(message, cause);
    }
}
