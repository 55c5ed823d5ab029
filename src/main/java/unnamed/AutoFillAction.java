/*
 * Retarget action labelled Auto-fill, with AUTO_FILL_ID as its id.
 */
package unnamed;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;

public class AutoFillAction extends RetargetAction {

	public static final String AUTO_FILL_ID = "com.fensalix.bfolders.autoFill";


	public AutoFillAction(IWorkbenchWindow window) {
		super(AUTO_FILL_ID, "&Auto-fill");

		// Part activation events let it rebind to the active part's handler.
		window.getPartService().addPartListener(this);
	}
		
}
