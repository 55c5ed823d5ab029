/*
 * On any model event, schedules a DataRefreshTask for the owning SyncDialog; the event itself is
 * not inspected.
 */
package unnamed;

import java.util.EventObject;

class ModelChangeListener implements EventObjectListener {
   final SyncDialog owner;

   ModelChangeListener(SyncDialog owner) {
      this.owner = owner;
   }

   @Override
   public void handleEvent(EventObject event) {
      EclipseApplication.getInstance().runInBackground(new DataRefreshTask(this));
   }
}
