/*
 * Vetoes closing the dialog's shell by setting doit to false, and asks the owning SyncDialog to
 * restart sync instead.
 */
package unnamed;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

class ShellCloseListener extends ShellAdapter {
   final SyncDialog owner;

   ShellCloseListener(SyncDialog owner) {
      this.owner = owner;
   }

   public void shellClosed(ShellEvent event) {
      event.doit = false;
      this.owner.restartSync();
   }
}
