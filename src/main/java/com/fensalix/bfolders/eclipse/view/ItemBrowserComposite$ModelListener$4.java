package com.fensalix.bfolders.eclipse.view;

class ItemBrowserComposite$ModelListener$4 implements Runnable {
	final ItemBrowserComposite$ModelListener owner;
	ItemBrowserComposite$ModelListener$4(ItemBrowserComposite$ModelListener itembrowsercompositemodellistener){
		owner = itembrowsercompositemodellistener;
	}
	public void run() {
		// A reset reloads the whole view.
		owner.owner.reload();
	}
}
