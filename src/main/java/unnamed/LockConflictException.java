/*
 * Records which command source held the store lock and which one requested it.
 */
package unnamed;

public class LockConflictException extends AppException {
	public CommandSource held; 
	public CommandSource requested;
	
	public LockConflictException(CommandSource held_, CommandSource requested_) {
		held = held_;
		requested = requested_;
	}
}
