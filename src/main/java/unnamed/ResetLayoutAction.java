/*
 * Menu action whose run asks the application instance to refresh its UI.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class ResetLayoutAction extends Action {

	public ResetLayoutAction() {
		super("&Reset layout");
	}

	@Override
	public void run() {		
		EclipseApplication.getInstance().refreshUi();
	}

}
