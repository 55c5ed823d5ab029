package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.StateListener;

import unnamed.EclipseApplication;

/**
 * Listens to ViewState. A parent change or a reset reloads the view, a selection change is
 * mirrored into the table, and any other change refreshes only the tool bar items. Each is
 * deferred through runInBackground.
 */
public class ItemBrowserComposite$ModelListener implements StateListener {
	final ItemBrowserComposite owner;
	public ItemBrowserComposite$ModelListener(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	public void onParentChanged(Object newParent) {
		EclipseApplication.showNewFolderDialog().runInBackground(new ItemBrowserComposite$ModelListener$1(this));
	}
	/**
	 * Nothing to do here, because onSelectionChanged covers the selection.
	 */
	public void onSelectedChanged(Object item) {
	}
	public void onSelectionChanged(final Object[] items) {
		EclipseApplication.showNewFolderDialog().runInBackground(new ItemBrowserComposite$ModelListener$2(this, items));
	}
	public void onChanged() {
		EclipseApplication.showNewFolderDialog().runInBackground(new ItemBrowserComposite$ModelListener$3(this));
	}
	public void onReset() {
		EclipseApplication.showNewFolderDialog().runInBackground(new ItemBrowserComposite$ModelListener$4(this));
	}
}
