/*
 * Menu action whose run hands database deletion to the application instance.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class DeleteDatabaseAction extends Action {

	public DeleteDatabaseAction() {
		super("&Delete database...");
	}
	
    public void run() {
    	EclipseApplication.getInstance().deleteDatabase();
    }
}
