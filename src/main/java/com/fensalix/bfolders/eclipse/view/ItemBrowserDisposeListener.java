/*
 * Calls releaseListeners when the item browser is disposed, so the listeners registered in init
 * are removed along with the widget.
 */
package com.fensalix.bfolders.eclipse.view;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ItemBrowserDisposeListener implements DisposeListener {
	final ItemBrowserComposite owner;
	ItemBrowserDisposeListener(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	public void widgetDisposed(DisposeEvent e) {
		owner.releaseListeners();
	}
}
