/*
 * Logs to standard output, tagging each message with a one-letter level prefix; errors also print
 * the exception's text and its stack trace to the same stream.
 */
package unnamed;

public class ConsoleLogger implements MessageLogger {
	public void logError(String message, Throwable exception) {
		System.out.println("E: " + message);
		System.out.println(exception.toString());
		exception.printStackTrace(System.out);
	}

	public void logInfo(String message) {
		System.out.println("I: " + message);
	}

	public void logDebug(String message) {
		System.out.println("D: " + message);
	}

	public void logWarning(String message) {
		System.out.println("W: " + message);
	}
}
