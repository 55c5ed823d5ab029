/*
 * Runs the browser's first reload when the delayed task scheduled in init fires.
 */
package com.fensalix.bfolders.eclipse.view;

class ItemBrowserFirstLoadTask implements Runnable {
	final ItemBrowserComposite owner;
	ItemBrowserFirstLoadTask(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	public void run() {
		owner.reload();
	}
}
