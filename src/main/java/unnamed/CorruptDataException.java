/*
 * StoreException subtype that Guid.read raises when the stream ends early.
 */
package unnamed;

public class CorruptDataException extends StoreException {
    public CorruptDataException() {
        super();
    }
    public CorruptDataException(Throwable t) {
        super(t);
    }
}
