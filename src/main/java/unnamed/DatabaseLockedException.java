package unnamed;

public class DatabaseLockedException extends AppException{
	public CommandSource reason;
	/**
	 * No database is open; reason is what the session was asked for.
	 */
	public DatabaseLockedException(CommandSource command) {
		reason = command;
	}
}
