package com.fensalix.bfolders.eclipse.view;

class ItemBrowserComposite$ModelListener$2 implements Runnable {
	final ItemBrowserComposite$ModelListener owner;
	private final Object[] items;
	ItemBrowserComposite$ModelListener$2(ItemBrowserComposite$ModelListener itembrowsercompositemodellistener,Object[] selection){
		items = selection;
		owner = itembrowsercompositemodellistener;
	}
	public void run() {
		// Mirrors the application's selection into the table. Null clears it.
		owner.owner.setSelectedItems(items);
	}
}
