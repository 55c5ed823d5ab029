package unnamed;

/**
 * Sync failure whose constructors pass message and cause straight to BaseException.
 */
public class SyncException2 extends BaseException {
    public SyncException2() {
        super();
    }

    public SyncException2(String message) {
        super(message);
    }

    public SyncException2(Throwable t) {
        super(t);
    }

    public SyncException2(String message, Throwable t) {
        super(message, t);
    }
}
