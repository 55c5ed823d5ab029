/*
 * A timer task from SearchFocusListener that selects the whole search text after the delay, unless
 * the search box has been disposed.
 */
package com.fensalix.bfolders.eclipse.view;

class SelectAllSearchTask implements Runnable {
	final SearchFocusListener listener;
	
	SelectAllSearchTask( SearchFocusListener listener ) {
		this.listener = listener;
	}
	
	public void run() {
		if ( listener.toolbar.searchText != null & !listener.toolbar.searchText.isDisposed() ) {
			listener.toolbar.searchText.selectAll();  
		}
	}
}
