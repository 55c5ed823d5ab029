/*
 * Runnable that has the content listener's owner call reload when run.
 */
package com.fensalix.bfolders.eclipse.view;

class ItemBrowserStartTask implements Runnable{
	final ItemBrowserContentListener owner;
	ItemBrowserStartTask(ItemBrowserContentListener listener){
		owner = listener;
	}
	public void run() {
		owner.owner.reload();
	}
}
