/*
 * Runnable that has the model listener's owner call reload when run.
 */
package com.fensalix.bfolders.eclipse.view;

class ItemBrowserResetTask implements Runnable {
	final ItemBrowserModelListener owner;
	ItemBrowserResetTask(ItemBrowserModelListener listener){
		owner = listener;
	}
	public void run() {
		owner.owner.reload();
	}
}
