package unnamed;

import org.eclipse.jface.action.Action;

public class RestoreBackupAction extends Action {
	public RestoreBackupAction() {
		super("&Restore a backup...");
	}

	/**
	 * Restore is handled by the same object getInstance returns for new items.
	 */
	public void run() {
		EclipseApplication.getInstance().restoreBackup();
	}
}
