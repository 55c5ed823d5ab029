package com.fensalix.bfolders.eclipse.view;

class ItemBrowserComposite$9 implements Runnable {
	final ItemBrowserComposite owner;
	ItemBrowserComposite$9(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	/**
	 * The first load, run once after init's delay.
	 */
	public void run() {
		owner.reload();
	}
}
