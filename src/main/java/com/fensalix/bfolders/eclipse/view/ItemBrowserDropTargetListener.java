/*
 * Decides where dragged items may land in the item table and performs the drop. dragOver splits
 * each row into thirds to pick BEFORE, AFTER or INSIDE, asks ViewState within a session whether
 * that placement is allowed, and stores the direction on the owner. drop then reads that stored
 * direction to call either dropItemsInto or copyItems.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.ViewState;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

import unnamed.AppException;
import unnamed.CommandSource;
import unnamed.EclipseApplication;
import unnamed.ItemSession;

class ItemBrowserDropTargetListener extends DropTargetAdapter {
	final ItemBrowserComposite owner;
	ItemBrowserDropTargetListener(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	public void dragOver(DropTargetEvent event) {
		// Dragging counts as activity, so the lock timer is restarted on every move.
		EclipseApplication.getInstance().resetLockTimer();
		boolean isDroppable = false;
		TableItem item = (TableItem)(event.item);
		if(item != null ){
			Object dataItem = item.getData();
			event.feedback = DND.FEEDBACK_SCROLL | DND.FEEDBACK_EXPAND;
			if(event.item == null){
			}
			else{
				// The event coordinates are in display space; they are mapped to table space to be
				// compared with the row bounds.
				Point pt = Display.getCurrent().map( null, owner.tableViewer.getTable(), event.x, event.y );
					Rectangle bounds = item.getBounds();
					try{
						ItemSession s = EclipseApplication.getDatabase().acquire(CommandSource.UI_UPDATING);
						try{
							// Check if the item is droppable
							if (pt.y < bounds.y + bounds.height / 3) {
								owner.dropDirection = DropDirection.BEFORE;
								isDroppable = ViewState.getInstance().canPasteInto(dataItem,s);
							} else if (pt.y > bounds.y + 2 * bounds.height / 3) {
								owner.dropDirection = DropDirection.AFTER;
								isDroppable = ViewState.getInstance().canPasteInto(dataItem,s);
							} else {
								owner.dropDirection = DropDirection.INSIDE;
								isDroppable = ViewState.getInstance().canPasteItem(dataItem,s);
							}
						} finally{
							EclipseApplication.getDatabase().release();
						}
					} catch (AppException e){
					// ignore it
					}
			}
		}
		// A failed session acquire leaves isDroppable false, so the drop is refused and no
		// feedback is shown.
		if (isDroppable) {
			switch(owner.dropDirection){
				case BEFORE:
					event.feedback |= DND.FEEDBACK_INSERT_BEFORE;
					break;
				case AFTER:
					event.feedback |= DND.FEEDBACK_INSERT_AFTER;
					break;
				case INSIDE:
					event.feedback |= DND.FEEDBACK_SELECT;
					break;
			}
			event.detail = DND.DROP_MOVE;
		} else {
			event.detail = DND.DROP_NONE;
			event.feedback = DND.FEEDBACK_NONE;
		}
	}
	/**
	 * Relies on the dropDirection left by the last dragOver. Missing data rejects the drop, and a
	 * drop outside any row returns without acting. For copyItems, BEFORE passes true and AFTER
	 * passes false.
	 */
	public void drop(DropTargetEvent event) {
		{
			if (event.data == null) {
				event.detail = DND.DROP_NONE;
				return;
			}

			TableItem item = (TableItem) (event.item);
			if (item == null) {
				return;
			}

			Object dataItem = item.getData();

			if (owner.dropDirection == DropDirection.INSIDE) {
				EclipseApplication.getInstance().dropItemsInto(dataItem);
			}
			else {
				EclipseApplication.getInstance().copyItems(dataItem, owner.dropDirection == DropDirection.BEFORE);
			}
		}

	}
}
