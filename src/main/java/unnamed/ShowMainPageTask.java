package unnamed;

/**
 * Shows the main page, ignoring lock conflicts.
 */
class ShowMainPageTask implements Runnable {
    final EclipseApplication owner;

    ShowMainPageTask(EclipseApplication application) {
        owner = application;
    }

    public void run() {
        try {
            // On a LockConflictException the main page is not shown this time, and nothing is
            // logged.
            owner.showMainPage();
        } catch (LockConflictException e) {
            // ignored
        }
    }
}
