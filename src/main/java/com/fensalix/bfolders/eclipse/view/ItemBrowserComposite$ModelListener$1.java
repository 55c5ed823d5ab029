package com.fensalix.bfolders.eclipse.view;

class ItemBrowserComposite$ModelListener$1 implements Runnable {
	final ItemBrowserComposite$ModelListener owner;
	ItemBrowserComposite$ModelListener$1(ItemBrowserComposite$ModelListener itembrowsercompositemodellistener){
		owner = itembrowsercompositemodellistener;
	}
	public void run() {
		// Reloads because the parent changed.
		owner.owner.reload();
	}
}
