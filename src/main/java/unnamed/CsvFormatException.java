/*
 * Configuration exception for badly formatted CSV input, with a default message.
 */
package unnamed;

public class CsvFormatException extends ConfigException {

	public CsvFormatException(String message) {
		super(message);
	}
	
	public CsvFormatException() {
		super("Improper CSV formatting");
	}

}
