/*
 * Starts a sync from the peer table in two ways: a mouse-up inside the left strip of an existing
 * row, or a double-click anywhere.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

class PeerTableMouseListener extends MouseAdapter {
   final SyncDialog owner;

   PeerTableMouseListener(SyncDialog owner) {
      this.owner = owner;
   }

   public void mouseUp(MouseEvent e) {
      // only clicks near the left edge of an existing row count
      if (e.x < PeerRowPainter.MIN_ROW_HEIGHT) {
         TableItem item = this.owner.table.getItem(new Point(e.x, e.y));
         if (item != null) {
            // A strip click goes through the application-wide sync manager, while a double-click
            // goes through the owner's own.
            EclipseApplication.getInstance().getSyncManager().startSyncThread();
         }
      }
   }

   public void mouseDoubleClick(MouseEvent e) {
      if (!this.owner.refreshing) {
         // Double-clicks are ignored while the owner is refreshing.
         this.owner.getSyncManager().startSyncThread();
      }
   }
}
