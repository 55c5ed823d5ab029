/*
 * Repaints the control that reports a resize, whatever widget the event names, while moves are
 * ignored.
 */
package com.fensalix.bfolders.eclipse.view;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Control;

class ItemBrowserResizeListener implements ControlListener {
	final ItemBrowserComposite owner;
	ItemBrowserResizeListener(ItemBrowserComposite itembrowsercomposite){
		owner = itembrowsercomposite;
	}
	/**
	 * A move alone triggers no repaint, so this handler does nothing.
	 */
	public void controlMoved(ControlEvent e) {
	}
	/**
	 * Repaints the whole table on every resize.
	 */
	public void controlResized(ControlEvent e) {
		((Control)e.widget).redraw();
	}
}
