/*
 * Menu action with mnemonic x that calls openContexts on the EclipseApplication singleton.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class ManageContextsAction extends Action {
	public ManageContextsAction() {
		super("Manage task conte&xts");
	}
	
	public void run() {
		EclipseApplication.getInstance().openContexts();
	}

}
