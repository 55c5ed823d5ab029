/*
 * Bridges folder-engine callbacks to the sync dialog. Each of the four FolderListener methods
 * wraps this listener, and for itemChanged the event as well, in its own task object and hands it
 * to EclipseApplication.runInBackground, so the task can reach the owning SyncDialog.
 */
package unnamed;

import com.fensalix.bfolders.base.FolderEvent;
import com.fensalix.bfolders.base.FolderListener;

import java.util.EventObject;

class AppEventListener implements FolderListener {
   final SyncDialog owner;

   AppEventListener(SyncDialog owner) {
      this.owner = owner;
   }

   public void started() {
      EclipseApplication.getInstance().runInBackground(new SelectionRestoreTask(this));
   }

   public void finished() {
      EclipseApplication.getInstance().runInBackground(new LayoutUpdateTask(this));
   }

   public void itemChanged(final FolderEvent folderEvent) {
      EclipseApplication.getInstance().runInBackground(new ItemChangedTask(this, folderEvent));
   }

   public void eventFired(EventObject e) {
      EclipseApplication.getInstance().runInBackground(new StatusUpdateTask(this));
   }
}
