package unnamed;

/**
 * The node has no mixin types, so the named mixin cannot be removed; the message names it.
 */
public class NoSuchMixinException extends BaseException {

	public NoSuchMixinException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoSuchMixinException(Throwable cause) {
		super(cause);
	}

	public NoSuchMixinException(String message) {
		super(message);
	}

}
