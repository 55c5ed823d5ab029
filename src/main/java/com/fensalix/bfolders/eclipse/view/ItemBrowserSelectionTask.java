/*
 * Runnable that hands the given items to the model listener's owner as its selection when run.
 */
package com.fensalix.bfolders.eclipse.view;

class ItemBrowserSelectionTask implements Runnable {
	final ItemBrowserModelListener owner;
	private final Object[] items;
	ItemBrowserSelectionTask(ItemBrowserModelListener listener,Object[] selection){
		items = selection;
		owner = listener;
	}
	public void run() {
		owner.owner.setSelectedItems(items);
	}
}
