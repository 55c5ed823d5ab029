/*
 * When the search box gains focus, this schedules a SelectAllSearchTask on the current Display.
 * The delay is 300 ms if Application.isCocoa is set and 50 ms otherwise, so the whole search text
 * ends up selected.
 */
package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.eclipse.Application;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Display;

class SearchFocusListener extends FocusAdapter {
	final ToolbarComposite toolbar;
	
	SearchFocusListener( ToolbarComposite toolbar ) {
		this.toolbar = toolbar;
	}
	public void focusGained( FocusEvent e ) {
		int timer = Application.isCocoa ? 300 : 50;
		Display.getCurrent().timerExec( timer, new SelectAllSearchTask( this ) );
	}
}
