package com.fensalix.bfolders.eclipse.view;

class ItemBrowserComposite$ModelListener$3 implements Runnable {
	final ItemBrowserComposite$ModelListener owner;
	ItemBrowserComposite$ModelListener$3(ItemBrowserComposite$ModelListener itembrowsercompositemodellistener){
		owner = itembrowsercompositemodellistener;
	}
	public void run() {
		// Only the tool bar items are refreshed.
		owner.owner.updateActions();
	}
}
