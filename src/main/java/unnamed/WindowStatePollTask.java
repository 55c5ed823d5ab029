/*
 * Polls the main window about once a second. It acts on the lock file and on changes between
 * hidden and shown, then reschedules itself on the display timer until the shell is disposed.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.swt.widgets.Shell;

/**
 * Periodic task that tracks the window state and reschedules itself every
 * second while the shell is alive.
 */
class WindowStatePollTask implements Runnable {
    final EclipseApplication owner;

    WindowStatePollTask(EclipseApplication application) {
        owner = application;
    }

    public void run() {
        Shell shell = owner.workbenchWindow.getShell();
        if (shell == null || shell.isDisposed())
            return;
        boolean windowHidden = owner.isWindowHidden();

        // An existing lock file is taken as a one-time request: it is deleted so the window is
        // brought to front only once.
        if (Activator.getDefault().lockFile.exists()) {
            Activator.getDefault().lockFile.delete();
            owner.bringToFront();
        }

        // Acting only on edges means minimizing happens once when the window becomes hidden, and
        // syncing starts once when it is shown again.
        if (!owner.wasHidden && windowHidden) {
            owner.minimizeToTray();
        }

        if (owner.wasHidden && !windowHidden) {
            owner.startSyncing();
        }

        owner.wasHidden = windowHidden;

        // Checked again because the owner calls above run between this check and the first one.
        if (!shell.isDisposed())
            shell.getDisplay().timerExec(1000, owner.windowStateTask);
    }
}
