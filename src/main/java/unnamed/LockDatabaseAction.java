package unnamed;

import org.eclipse.jface.action.Action;

/**
 * Menu action with a fixed id that asks the application to lock the database; the ampersand makes
 * L its mnemonic.
 */
public class LockDatabaseAction extends Action  {
	
	public static final String LOCK_ACTION_ID = "com.fensalix.bfolders.lock";
	
	public LockDatabaseAction() {
		setId(LOCK_ACTION_ID);
		setText("&Lock database");
	}
	
	public void run() {
		EclipseApplication.getInstance().lockDatabase();
	}
}
