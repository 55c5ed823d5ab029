/*
 * Retargetable copy-password action; registering it as a part listener lets it follow the active
 * workbench part, which supplies the handler bound to its ID.
 */
package unnamed;

import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;

public class CopyPasswordAction extends RetargetAction {

	public final static String COPY_PASSWORD_ACTION_ID = "com.fensalix.bfolders.copyPassword";

	public CopyPasswordAction(IWorkbenchWindow window) {
		super(COPY_PASSWORD_ACTION_ID, "Copy pass&word");
		IPartService service = window.getPartService();
		service.addPartListener (this);
	}
	
}
