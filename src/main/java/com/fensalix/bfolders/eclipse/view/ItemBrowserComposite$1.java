package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.Callback;

class ItemBrowserComposite$1 implements Callback {
	final ItemBrowserComposite owner;
	ItemBrowserComposite$1(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	/**
	 * Any change in the settings reloads the whole view.
	 */
	public void execute() {
		owner.reload();
	}
}
