package com.fensalix.bfolders.eclipse.view;

import com.fensalix.bfolders.base.StateListener;

import unnamed.EclipseApplication;

/**
 * Queues the toolbar refreshes with asyncExec instead of running them inside the ViewState
 * notification. Parent changes, reloads and general changes matter here.
 */
class ToolbarStateListener implements StateListener {
	final ToolbarComposite toolbar;
	
	ToolbarStateListener( ToolbarComposite toolbar ) {
		this.toolbar = toolbar;
	}
	
	public void onSelectionChanged( Object[] selected ) {
		// not interested		
	}
	
	public void onParentChanged( Object parent ) {
		EclipseApplication.getInstance().runLater( new RefreshAddressTask( this ) );
	}

	public void onChanged() {
		EclipseApplication.getInstance().runLater( new RefreshActionsTask( this ) );
	}

	public void onReset() {
		// A reloaded folder keeps its place but may change its label, e.g. a new search.
		EclipseApplication.getInstance().runLater( new RefreshAddressTask( this ) );
	}

	public void onSelectedChanged( Object selected ) {
		// not interested
	}
	
}
