/*
 * Runnable that has the model listener's owner update its actions when run.
 */
package com.fensalix.bfolders.eclipse.view;

class ItemBrowserActionsTask implements Runnable {
	final ItemBrowserModelListener owner;
	ItemBrowserActionsTask(ItemBrowserModelListener listener){
		owner = listener;
	}
	public void run() {
		owner.owner.updateActions();
	}
}
