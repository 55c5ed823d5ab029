/*
 * Forwards the address field's default-selection event, which SWT raises when Enter is pressed in
 * a Text, to the toolbar's navigate method.
 */
package com.fensalix.bfolders.eclipse.view;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddressEnterListener extends SelectionAdapter {
	final ToolbarComposite toolbar;
	
	AddressEnterListener( ToolbarComposite toolbar ) {
		this.toolbar = toolbar;
	}
	public void widgetDefaultSelected( SelectionEvent selectionevent ) {
		toolbar.navigate();
	}
}
