package com.fensalix.bfolders.eclipse.view;

class ItemBrowserComposite$2$3 implements Runnable{
	final ItemBrowserComposite$2 owner;
	ItemBrowserComposite$2$3(ItemBrowserComposite$2 itembrowsercomposite$2){
		owner = itembrowsercomposite$2;
	}
	public void run() {
		// Refreshes the viewer once the model reports the finish.
		owner.owner.refreshViewer();
	}
}
