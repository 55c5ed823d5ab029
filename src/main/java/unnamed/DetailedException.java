package unnamed;

public class DetailedException extends AppException{
	public CommandSource detail;
	/**
	 * Keeps the CommandSource in the public detail field.
	 */
	public DetailedException(CommandSource command) {
		detail = command;
	}
}
