/*
 * A timer task from AddressFocusListener that selects all text in the toolbar's address field once
 * the delay has passed, provided the field is not disposed.
 */
package com.fensalix.bfolders.eclipse.view;

class SelectAllAddressTask implements Runnable {
	final AddressFocusListener listener;
	
	SelectAllAddressTask( AddressFocusListener listener ) {
		this.listener = listener;
	}
	
	public void run() {
		if ( listener.toolbar.addressField != null & !listener.toolbar.addressField.isDisposed() ) {
			listener.toolbar.addressField.selectAll();  
		}
	}
}
