package unnamed;

import org.eclipse.jface.action.Action;

/**
 * Menu action that hands backup to the object returned by getInstance.
 */
public class BackupAction extends Action {		
	
	public BackupAction() {
		super("&Back up database..."); //$NON-NLS-1$
	}

	@Override
	public void run() {
		EclipseApplication.getInstance().backupData();
	}
}
