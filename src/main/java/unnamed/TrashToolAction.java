/*
 * Toolbar action with a trash icon that calls openTrash on the application when run.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class TrashToolAction extends Action {
	public TrashToolAction() {
		setToolTipText("Trash");
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/RecycleBin2Empty_il_32.png"));
	}

	public void run() {
		EclipseApplication.getInstance().openTrash();
	}
}
