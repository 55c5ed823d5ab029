package unnamed;

import org.eclipse.jface.action.Action;

public class QuitAction extends Action {
	public QuitAction() {
		super("Quit");
	}

	/**
	 * Closing the workbench is delegated to the object returned by showNewFolderDialog.
	 */
	public void run() {
		EclipseApplication.showNewFolderDialog().closeWorkbenchNow();
	}
}
