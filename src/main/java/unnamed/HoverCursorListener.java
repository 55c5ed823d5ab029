/*
 * Updates the table cursor on every mouse move. The hand cursor is set while the pointer is over
 * the left strip of an occupied row, and the cursor is reset to null as soon as the pointer is
 * anywhere else.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

class HoverCursorListener implements MouseMoveListener {
   final SyncDialog owner;

   HoverCursorListener(SyncDialog owner) {
      this.owner = owner;
   }

   public void mouseMove(MouseEvent e) {
      // Same strip as the click test in PeerTableMouseListener: a hand cursor shows only over an
      // existing row's left edge.
      if (e.x < PeerRowPainter.MIN_ROW_HEIGHT) {
         TableItem item = this.owner.table.getItem(new Point(e.x, e.y));
         if (item != null) {
            Cursor cursor = this.owner.table.getCursor();
            // The cursor is set only when the table has none, so moves inside the strip keep any
            // cursor already present; the hand is a system cursor owned by the Display.
            if (cursor == null) {
               cursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND);
               this.owner.table.setCursor(cursor);
            }

            return;
         }
      }

      this.owner.table.setCursor(null);
   }
}
