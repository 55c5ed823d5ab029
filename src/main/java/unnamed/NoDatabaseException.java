package unnamed;

/**
 * Thrown when a database is opened where there is none; no message or cause of its own.
 */
public class NoDatabaseException extends AppException {
}
