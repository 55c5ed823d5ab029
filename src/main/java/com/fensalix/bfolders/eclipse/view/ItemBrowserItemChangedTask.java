/*
 * Applies one changed item to the view. A jla:sb change on the current parent reloads everything,
 * including banner and sorter; any other change updates only that element's row.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.ViewState;

import unnamed.ValueChangedEvent;

class ItemBrowserItemChangedTask implements Runnable{
	final ItemBrowserContentListener owner;
	private final ValueChangedEvent change;
	ItemBrowserItemChangedTask(ItemBrowserContentListener listener,ValueChangedEvent valuechangedevent){
		change = valuechangedevent;
		owner = listener;
	}
	public void run() {
		if (change.value == ViewState.getInstance().getParent() && change.name == "jla:sb") {
			owner.owner.reload();
		}
		else {
			// A null property list makes the viewer update all labels of that element.
			owner.owner.tableViewer.update(change.value, null);
		}
	}
}
