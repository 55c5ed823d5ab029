package unnamed;

import com.fensalix.bfolders.base.FolderEvent;
import com.fensalix.bfolders.base.FolderListener;

import java.util.EventObject;

class AppEventListener implements FolderListener {
   final SyncDialog owner;

   AppEventListener(SyncDialog owner) {
      this.owner = owner;
   }

   /**
    * Every callback only queues a task through runInBackground; none does its work on the calling
    * thread.
    */
   public void started() {
      EclipseApplication.showNewFolderDialog().runInBackground(new SelectionRestoreTask(this));
   }

   public void finished() {
      EclipseApplication.showNewFolderDialog().runInBackground(new LayoutUpdateTask(this));
   }

   public void itemChanged(final FolderEvent folderEvent) {
      EclipseApplication.showNewFolderDialog().runInBackground(new ItemChangedTask(this, folderEvent));
   }

   public void eventFired(EventObject e) {
      EclipseApplication.showNewFolderDialog().runInBackground(new StatusUpdateTask(this));
   }
}
