/*
 * Opens items from mouse input: a button release over a row's icon column opens the selected item,
 * and a double-click anywhere does so unless the view is updating itself.
 */
package com.fensalix.bfolders.eclipse.view;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

import unnamed.EclipseApplication;

class ItemBrowserMouseListener extends MouseAdapter {
	final ItemBrowserComposite owner;
	ItemBrowserMouseListener(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	public void mouseUp(MouseEvent e) {
		// click within the icon column
		if(e.x < ItemBrowserComposite.iconColumnWidth){
			TableItem item = owner.tableViewer.getTable().getItem(new Point(e.x,e.y));
			if(item != null){
				EclipseApplication.getInstance().openSelectedItem();
			}
		}
	}
	public void mouseDoubleClick(MouseEvent e) {
		if(!owner.updating){
			EclipseApplication.getInstance().openSelectedItem();
		}
	}
}
