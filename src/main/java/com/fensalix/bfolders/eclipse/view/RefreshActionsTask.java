/*
 * A Runnable that ToolbarStateListener.onChanged queues; when run, it recomputes which toolbar
 * actions are visible.
 */
package com.fensalix.bfolders.eclipse.view;

class RefreshActionsTask implements Runnable {
	final ToolbarStateListener listener;
	
	RefreshActionsTask( ToolbarStateListener stateListener ) {
		this.listener = stateListener;
	}
	public void run() {
		listener.toolbar.refreshActions();
	}

}
