package unnamed;

import org.eclipse.jface.action.Action;

public class ConvertToTaskAction extends Action {

	public ConvertToTaskAction() {
		// The ampersand makes s the mnemonic key in menus.
		super("Convert to Task li&st...");
	}

	public void run() {
		EclipseApplication dialog = EclipseApplication.showNewFolderDialog();
		dialog.confirmConvertToTaskList();
	}
}
