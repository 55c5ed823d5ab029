package com.fensalix.bfolders.eclipse.view;

class ItemBrowserComposite$2$1 implements Runnable{
	final ItemBrowserComposite$2 owner;
	ItemBrowserComposite$2$1(ItemBrowserComposite$2 itembrowsercomposite$2){
		owner = itembrowsercomposite$2;
	}
	/**
	 * Full reload when the model reports a start.
	 */
	public void run() {
		owner.owner.reload();
	}
}
