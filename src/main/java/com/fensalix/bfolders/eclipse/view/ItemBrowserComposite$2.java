package com.fensalix.bfolders.eclipse.view;

import unnamed.EclipseApplication;
import unnamed.EmptyContentListener;
import unnamed.ValueChangedEvent;

/**
 * Model content listener. Each callback is deferred through runInBackground instead of touching
 * the viewer inside the notification. Start reloads, an item change updates that item, and finish
 * refreshes.
 */
class ItemBrowserComposite$2 extends EmptyContentListener {
	final ItemBrowserComposite owner;
	ItemBrowserComposite$2(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	@Override
	public void onStart() {
		EclipseApplication.showNewFolderDialog().runInBackground(new ItemBrowserComposite$2$1(this));
	}
	@Override
	public void onItemChanged(final ValueChangedEvent change) {
		EclipseApplication.showNewFolderDialog().runInBackground(new ItemBrowserComposite$2$2(this, change));
	}
	@Override
	public void onFinish() {
		EclipseApplication.showNewFolderDialog().runInBackground(new ItemBrowserComposite$2$3(this));
	}
}
