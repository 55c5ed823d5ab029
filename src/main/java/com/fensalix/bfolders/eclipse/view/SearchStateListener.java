/*
 * A database content listener that overrides only onEnabledChanged. Instead of touching the widget
 * directly, it queues a ClearSearchTextTask through runLater.
 */
package com.fensalix.bfolders.eclipse.view;

import unnamed.EmptyContentListener;
import unnamed.EclipseApplication;

class SearchStateListener extends EmptyContentListener {
	final ToolbarComposite toolbar;
	
	SearchStateListener( ToolbarComposite toolbar ) {
		super();
		this.toolbar = toolbar;
	}
	

	@Override
	public void onEnabledChanged( boolean enabled ) {
		EclipseApplication.getInstance().runLater( new ClearSearchTextTask( this ) );
	}
	
}
