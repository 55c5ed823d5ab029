package unnamed;

import org.eclipse.jface.action.Action;

public class QuitAction extends Action {
	public QuitAction() {
		super("Quit");
	}

	/**
	 * Closing the workbench is delegated to the object returned by getInstance.
	 */
	public void run() {
		EclipseApplication.getInstance().closeWorkbenchNow();
	}
}
