/*
 * Starts drags from the item table and decides which items are dragged. Those items are placed on
 * the application clipboard at drag start; the transfer itself carries only a fixed text.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.BaseUtils;
import com.fensalix.bfolders.base.ViewState;

import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

import unnamed.EclipseApplication;

class ItemBrowserDragSourceListener implements DragSourceListener {
	final ItemBrowserComposite owner;
	ItemBrowserDragSourceListener(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	public void dragFinished(DragSourceEvent event) {
	}
	public void dragSetData(DragSourceEvent event) {
		event.data = "B-Folders";
	}
	/**
	 * The row at the table's selection index wins over a ViewState selection that does not contain
	 * it. With A and B selected in ViewState, a drag from row C moves only C, while a drag from
	 * row A moves both A and B. With neither a row nor a ViewState selection, the drag is
	 * cancelled.
	 */
	public void dragStart(DragSourceEvent event) {
		Object selected = null;
		int index = owner.tableViewer.getTable().getSelectionIndex();
		if(index > -1){
			selected = owner.tableViewer.getElementAt(index);
		}
		Object[] selection = ViewState.getInstance().getSelectedItems();
		if(selected != null){
			if(selection == null){
				selection = new Object[]{selected};
			}
			else if(!BaseUtils.contains(selected,selection)){
				selection = new Object[]{selected};
			}
		}
		if(selection == null){
			event.doit = false;
		}
		else{
			EclipseApplication.getInstance().setClipboard(selection);
			event.doit = true;
		}
	}
}
