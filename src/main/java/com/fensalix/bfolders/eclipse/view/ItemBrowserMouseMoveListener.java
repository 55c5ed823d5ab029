/*
 * Shows a hand cursor while the pointer is over a row's icon column, the same area where a click
 * opens the item, and the default cursor everywhere else.
 */
package com.fensalix.bfolders.eclipse.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

class ItemBrowserMouseMoveListener implements MouseMoveListener {
	final ItemBrowserComposite owner;
	ItemBrowserMouseMoveListener(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	public void mouseMove(MouseEvent e) {
		// pointer within the icon column
		if(e.x < ItemBrowserComposite.iconColumnWidth){
			TableItem item = owner.tableViewer.getTable().getItem(new Point(e.x,e.y));
			if(item != null){
					// The cursor is set only when none is set yet, so moving within the column
					// does not set it again on every event.
					if(owner.tableViewer.getTable().getCursor() == null){
						Cursor cursor=Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND);
						owner.tableViewer.getTable().setCursor(cursor);
					}
					return;
			}
		}
		owner.tableViewer.getTable().setCursor(null);
	}
}
