package unnamed;

/**
 * A node that is looked up is not there: an unknown id, a child id its parent lacks, or the
 * parent of the root. The constructors pass message and cause straight to BaseException.
 */
public class NodeNotFoundException extends BaseException {
    public NodeNotFoundException() {
        super();
    }

    public NodeNotFoundException(String message) {
        super(message);
    }

    public NodeNotFoundException(Throwable t) {
        super(t);
    }

    public NodeNotFoundException(String message, Throwable t) {
        super(message, t);
    }
}
