package unnamed;

/**
 * The database is busy. handleError shows no message for it: it applies the selection again half
 * a second later.
 */
public class BusyException extends AppException {
}
