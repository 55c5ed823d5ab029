package unnamed;

/**
 * Ends the wait that follows repeated failed sync logins; a peer may try again after it.
 */
public class SyncRetryException extends AppException {
	public SyncRetryException() {
		super("Too many failed sync attempts. Try again later.");
	}
}
