/*
 * A Runnable queued on parent changes and resets; when run, it redisplays the toolbar's address
 * text.
 */
package com.fensalix.bfolders.eclipse.view;

class RefreshAddressTask implements Runnable {
	final ToolbarStateListener listener;
	
	RefreshAddressTask( ToolbarStateListener stateListener ) {
		this.listener = stateListener;
	}
	public void run() {
		listener.toolbar.refreshAddress();
	}

}
