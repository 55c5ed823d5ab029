package unnamed;

/**
 * ExpectedFormatException - The data being loaded doesn't match the expected
 * format
 * 
 */
public class ExpectedFormatException extends ConfigException {

	/**
	 * The no-argument form uses a fixed default message.
	 */
	public ExpectedFormatException() {
		super("Data is not in the expected format");
	}

	public ExpectedFormatException(String message) {
		super(message);
	}

}
