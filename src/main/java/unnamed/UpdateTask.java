/*
 * Runnable wrapper that starts the owner's update check when it is run.
 */
package unnamed;

/**
 * Runs the check for updates.
 */
class UpdateTask implements Runnable {
    final EclipseApplication owner;

    UpdateTask(EclipseApplication application) {
        owner = application;
    }

    public void run() {
        owner.checkForUpdates();
    }
}
