package com.fensalix.bfolders.eclipse;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {

		// Get rid of the editor placeholder:
		layout.getEditorArea();
		// Only views are shown, so the editor area is hidden.
		layout.setEditorAreaVisible(false);
		
		// A fixed layout keeps the user from rearranging the views.
		layout.setFixed(true);
		
		// The main view should never close:
		IViewLayout viewLayout = layout.getViewLayout("com.fensalix.bfolders.eclipse.view.MainView");
		viewLayout.setCloseable(false);
	}

}
