/*
 * A tool action with a lock tooltip and icon; running it asks the application instance to lock the
 * database.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class LockDatabaseToolAction extends Action {
	
	public LockDatabaseToolAction() {

		setToolTipText("Lock database");
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/KeyInLock_il_32.png"));
	}
	
	@Override
	public void run() {
		EclipseApplication.getInstance().lockDatabase();
	}

}
