/*
 * Relays part activation and deactivation to the toolbar, which attaches itself to or detaches
 * itself from a browser view's URL events and refreshes the address. Open, close and bring-to-top
 * events are ignored.
 */
package com.fensalix.bfolders.eclipse.view;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

class PartActivationListener implements IPartListener {
	final ToolbarComposite toolbar;
		
	PartActivationListener( ToolbarComposite toolbar ) {
		this.toolbar = toolbar;
	}
	public void partOpened( IWorkbenchPart part ) {
	}
	
	public void partDeactivated( IWorkbenchPart part ) {
		toolbar.onPartDeactivated( part );
	}
	
	public void partClosed( IWorkbenchPart part ) {
	}
	
	public void partBroughtToTop( IWorkbenchPart part ) {
	}
	
	public void partActivated( IWorkbenchPart part ) {
		toolbar.onPartActivated( part );			
	}
}
