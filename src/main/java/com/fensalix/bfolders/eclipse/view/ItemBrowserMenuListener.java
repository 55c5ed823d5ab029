/*
 * Refills the item browser's context menu each time it is about to show, so its entries match the
 * current selection.
 */
package com.fensalix.bfolders.eclipse.view;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class ItemBrowserMenuListener implements IMenuListener {
	final ItemBrowserComposite owner;
	ItemBrowserMenuListener(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	public void menuAboutToShow(IMenuManager manager) {
		owner.fillContextMenu();
	}
}
