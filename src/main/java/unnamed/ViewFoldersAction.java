/*
 * Action with a tooltip and icon that, when run, asks the EclipseApplication singleton to open its
 * home view.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class ViewFoldersAction extends Action {
	
	public ViewFoldersAction() {
		setToolTipText("View Folders");		
		setImageDescriptor(Activator.getImageDescriptor("icons/breafcase32.png"));
	}
	
	/**
	 * Opens the folders root.
	 */
	public void run() {
		EclipseApplication.getInstance().openHome();
	}
	
}
