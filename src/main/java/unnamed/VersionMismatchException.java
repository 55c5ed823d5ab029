package unnamed;

/**
 * A sync peer uses another database schema version than this application.
 */
public class VersionMismatchException extends AppException {
}
