/*
 * Closes all shells first, then reopens the main page; a lock conflict is swallowed and leaves no
 * page shown.
 */
package unnamed;

class RefreshAndFlushTask implements Runnable {
    final EclipseApplication owner;

    RefreshAndFlushTask(EclipseApplication application) {
        owner = application;
    }

    public void run() {
        owner.closeAllShells();
        try {
            owner.showMainPage();
        } catch (LockConflictException e) {
            // ignored
        }
    }
}
