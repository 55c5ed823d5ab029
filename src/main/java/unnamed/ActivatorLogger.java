package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

/**
 * {@link MessageLogger} which forwards all messages to
 * {@link Activator} object
 */
class ActivatorLogger implements MessageLogger {
    /**
     * owner is stored but no method uses it.
     */
    final EclipseApplication owner;

    ActivatorLogger(EclipseApplication application) {
        owner = application;
    }

    public void logInfo(String message) {
        Activator.logInfo(message, null);
    }

    public void logWarning(String message) {
        Activator.logWarning(message, null);
    }

    public void logError(String message, Throwable e) {
        Activator.logError(message, e);
    }

    /**
     * Debug messages are dropped; info and warning go to Activator with no throwable.
     */
    public void logDebug(String message) {
    // debugging messages are ignored
    }

}
