/*
 * Runnable that has the content listener's owner refresh its viewer when run.
 */
package com.fensalix.bfolders.eclipse.view;

class ItemBrowserFinishTask implements Runnable{
	final ItemBrowserContentListener owner;
	ItemBrowserFinishTask(ItemBrowserContentListener listener){
		owner = listener;
	}
	public void run() {
		owner.owner.refreshViewer();
	}
}
