package unnamed;

/**
 * Simple interface for the logging messages
 */
public interface MessageLogger {

    /**
     * Logs an error message
     * 
     * @param message
     *            the message to be logged
     * @param aThrowable
     *            an exception
     */
    public void logError(String message, Throwable aThrowable);

    /**
     * Logs an information message
     * 
     * @param message
     *            the message to be logged
     */
    public void logInfo(String message);

    /**
     * Logs an debugging information message
     * 
     * @param message
     *            the message to be logged
     */
    public void logDebug(String message);

    /**
     * Logs an warning message
     * 
     * @param message
     *            the message to be logged
     */
    public void logWarning(String message);
}
