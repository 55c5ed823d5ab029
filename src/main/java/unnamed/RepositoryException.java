/*
 * Repository-level error built from a message, a cause or both, each handed to BaseException.
 */
package unnamed;

public class RepositoryException extends BaseException {
    public RepositoryException(String msg, Throwable inner) {
        super(msg, inner);
    }
    public RepositoryException(Throwable inner) {
        super(inner);
    }
    public RepositoryException(String msg) {
        super(msg);
    }
}
