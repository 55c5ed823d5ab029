/*
 * Menu action that, when run, shows a busy cursor on the window's display while an update check
 * task runs; the task receives this action.
 */
package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;

public class CheckForUpdatesAction extends Action {
	
	public static final String UPDATE_ACTION_ID = "com.fensalix.bfolders.actions.updateAction";

	IWorkbenchWindow window;

	public CheckForUpdatesAction(IWorkbenchWindow window) {
		setId(UPDATE_ACTION_ID);
		setText("Check for Updates");

		this.window = window;
	}

	@Override
	public void run() {
		BusyIndicator.showWhile(window.getShell().getDisplay(), new UpdateCheckTask(this));

	}

}
