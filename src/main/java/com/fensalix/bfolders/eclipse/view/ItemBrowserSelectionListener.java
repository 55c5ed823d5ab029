/*
 * Passes the user's table selection to the application, as an array of items or as null when
 * nothing is selected. Events are skipped while the owner's updating flag is set, so selections
 * made by code are not sent back.
 */
package com.fensalix.bfolders.eclipse.view;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

import unnamed.EclipseApplication;

class ItemBrowserSelectionListener implements ISelectionChangedListener {
	final ItemBrowserComposite owner;
	ItemBrowserSelectionListener(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	public void selectionChanged(SelectionChangedEvent event) {
		if(!owner.updating){
			IStructuredSelection selection = (IStructuredSelection)event.getSelection();
			if(selection.size()==0){
				EclipseApplication.getInstance().selectItems(null);
			}
			else{
				EclipseApplication.getInstance().selectItems(selection.toArray());
			}
		}
	}
}
