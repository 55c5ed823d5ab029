package unnamed;

/**
 * Sync failure with no message or cause of its own.
 */
public class SyncException extends AppException {
}
