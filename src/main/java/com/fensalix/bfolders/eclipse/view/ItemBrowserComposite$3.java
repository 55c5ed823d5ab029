package com.fensalix.bfolders.eclipse.view;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ItemBrowserComposite$3 implements DisposeListener {
	final ItemBrowserComposite owner;
	ItemBrowserComposite$3(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	/**
	 * Unregisters the global listeners when this composite is disposed.
	 */
	public void widgetDisposed(DisposeEvent e) {
		owner.releaseListeners();
	}
}
