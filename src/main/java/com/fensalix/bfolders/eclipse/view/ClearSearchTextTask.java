/*
 * Queued by SearchStateListener, this resets the toolbar's search text when it runs, and does
 * nothing if the widget is null or already disposed.
 */
package com.fensalix.bfolders.eclipse.view;

class ClearSearchTextTask implements Runnable {
	final SearchStateListener listener;
	
	ClearSearchTextTask( SearchStateListener listener ) {
		this.listener = listener;
	}
	
	public void run() {
		if ( listener.toolbar.searchText != null && !listener.toolbar.searchText.isDisposed() ) {
			listener.toolbar.searchText.setText( "" );  
		}
	}
}
