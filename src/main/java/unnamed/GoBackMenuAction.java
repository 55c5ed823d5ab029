/*
 * Retargetable Go back action; its command definition ID is its own ID so key bindings reach it,
 * and as a part listener it follows the active part's handler.
 */
package unnamed;

import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;

public class GoBackMenuAction extends RetargetAction {

	public final static String GO_BACK_ACTION_ID = "com.fensalix.bfolders.actions.goBack";

	public GoBackMenuAction(IWorkbenchWindow window) {
		super(GO_BACK_ACTION_ID, "Go &back"); 
		setActionDefinitionId(GO_BACK_ACTION_ID);
		
		IPartService service = window.getPartService();
		service.addPartListener (this);
	}


}
