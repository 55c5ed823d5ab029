/*
 * Relays database content events to the item browser. Start, item change and finish are each
 * wrapped in a task that holds this listener, and the task reaches the browser through the
 * listener's owner field before being handed to runInBackground.
 */
package com.fensalix.bfolders.eclipse.view;

import unnamed.EclipseApplication;
import unnamed.EmptyContentListener;
import unnamed.ValueChangedEvent;

class ItemBrowserContentListener extends EmptyContentListener {
	final ItemBrowserComposite owner;
	ItemBrowserContentListener(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	@Override
	public void onStart() {
		EclipseApplication.getInstance().runInBackground(new ItemBrowserStartTask(this));
	}
	@Override
	public void onItemChanged(final ValueChangedEvent change) {
		EclipseApplication.getInstance().runInBackground(new ItemBrowserItemChangedTask(this, change));
	}
	@Override
	public void onFinish() {
		EclipseApplication.getInstance().runInBackground(new ItemBrowserFinishTask(this));
	}
}
