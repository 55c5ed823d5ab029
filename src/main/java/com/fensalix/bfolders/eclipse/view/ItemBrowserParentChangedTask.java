/*
 * Scheduled by ItemBrowserModelListener.onParentChanged through runInBackground; running it
 * reloads the listener's composite.
 */
package com.fensalix.bfolders.eclipse.view;

class ItemBrowserParentChangedTask implements Runnable {
	final ItemBrowserModelListener owner;
	ItemBrowserParentChangedTask(ItemBrowserModelListener listener){
		owner = listener;
	}
	public void run() {
		// Reloads because the parent changed.
		owner.owner.reload();
	}
}
