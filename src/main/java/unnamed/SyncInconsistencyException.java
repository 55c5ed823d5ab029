package unnamed;

/**
 * Sync met a state it cannot merge; the message says which.
 */
public class SyncInconsistencyException extends AppException {
    public SyncInconsistencyException(String message) {
        super(message);
    }
}
