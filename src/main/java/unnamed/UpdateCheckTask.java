/*
 * Runnable that opens the Eclipse update installer on the shell of the owner's window, handing it
 * a new job titled "Checking for updates".
 */
package unnamed;

import org.eclipse.update.ui.UpdateJob;
import org.eclipse.update.ui.UpdateManagerUI;

class UpdateCheckTask implements Runnable {

    final CheckForUpdatesAction owner;

    UpdateCheckTask(CheckForUpdatesAction owner) {
        this.owner = owner;
    }

    public void run() {
        UpdateJob job =
            new UpdateJob("Checking for updates", false, false);
        UpdateManagerUI.openInstaller(owner.window.getShell(), job);
    }
}
