/*
 * Reloads the whole item browser whenever the application settings report a change.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.Callback;

class ItemBrowserSettingsListener implements Callback {
	final ItemBrowserComposite owner;
	ItemBrowserSettingsListener(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	public void execute() {
		owner.reload();
	}
}
