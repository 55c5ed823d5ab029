/*
 * When the address field gains focus, this schedules a SelectAllAddressTask on the current
 * Display. The delay is 300 ms when Application.isCocoa is set and 50 ms otherwise, so the
 * select-all runs after the focus event itself is handled.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.eclipse.Application;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Display;

class AddressFocusListener extends FocusAdapter {
	final ToolbarComposite toolbar;
	
	AddressFocusListener( ToolbarComposite toolbar ) {
		this.toolbar = toolbar;
	}
	public void focusGained( FocusEvent e ) {
		int timer = Application.isCocoa ? 300 : 50; 
		Display.getCurrent().timerExec( timer, new SelectAllAddressTask( this ) );
	}
}
