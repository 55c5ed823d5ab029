package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.ViewState;

import unnamed.ValueChangedEvent;

class ItemBrowserComposite$2$2 implements Runnable{
	final ItemBrowserComposite$2 owner;
	private final ValueChangedEvent change;
	ItemBrowserComposite$2$2(ItemBrowserComposite$2 itembrowsercomposite$2,ValueChangedEvent valuechangedevent){
		change = valuechangedevent;
		owner = itembrowsercomposite$2;
	}
	public void run() {
		// A "jla:sb" change on the shown parent reloads everything, since the banner and sorter
		// depend on the parent. Any other change refreshes only that element's labels.
		boolean isJournalEntryItem = change.value == ViewState.getInstance().getParent() && change.name == "jla:sb";
		if (isJournalEntryItem) {
			owner.owner.reload();
		}
		else {
			owner.owner.tableViewer.update(change.value, null);
		}
	}
}
