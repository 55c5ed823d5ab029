package com.fensalix.bfolders.eclipse.view;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class ItemBrowserComposite$4 implements IMenuListener {
	final ItemBrowserComposite owner;
	ItemBrowserComposite$4(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	/**
	 * The context menu is rebuilt every time before it shows.
	 */
	public void menuAboutToShow(IMenuManager manager) {
		owner.fillContextMenu();
	}
}
