/*
 * Turns ViewState events into browser tasks passed to runInBackground. Parent changes, selection
 * changes, general changes and resets each get their own task class, and each task receives this
 * listener to reach the browser. onSelectedChanged does nothing here.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.StateListener;

import unnamed.EclipseApplication;

public class ItemBrowserModelListener implements StateListener {
	final ItemBrowserComposite owner;
	public ItemBrowserModelListener(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	public void onParentChanged(Object newParent) {
		EclipseApplication.getInstance().runInBackground(new ItemBrowserParentChangedTask(this));
	}
	public void onSelectedChanged(Object item) {
	}
	public void onSelectionChanged(final Object[] items) {
		EclipseApplication.getInstance().runInBackground(new ItemBrowserSelectionTask(this, items));
	}
	public void onChanged() {
		EclipseApplication.getInstance().runInBackground(new ItemBrowserActionsTask(this));
	}
	public void onReset() {
		EclipseApplication.getInstance().runInBackground(new ItemBrowserResetTask(this));
	}
}
