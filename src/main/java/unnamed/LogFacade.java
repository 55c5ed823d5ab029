/*
 * Static holder for one MessageLogger; each log method passes its arguments to it and does nothing
 * while none is set.
 */
package unnamed;

/**
 * Global logging facade.
 *
 */
public class LogFacade {

    /**
     * Null until setLogger is called; setting null turns logging off again.
     */
    private static MessageLogger logger;

    /**
     * Sets global logger.
     */
    public static void setLogger(MessageLogger newLogger) {
        logger = newLogger;
    }

    public static void error(String message, Throwable error) {
        if (logger != null) {
            logger.logError(message, error);
        }
    }

    public static void info(String message) {
        if (logger != null) {
            logger.logInfo(message);
        }
    }

    public static void warning(String message) {
        if (logger != null) {
            logger.logWarning(message);
        }
    }

    public static void debug(String message) {
        if (logger != null) {
            logger.logDebug(message);
        }
    }

    /**
     * Returns null when no logger has been set.
     */
    public static MessageLogger getLogger() {
        return logger;
    }
}
