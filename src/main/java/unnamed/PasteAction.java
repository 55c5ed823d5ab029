/*
 * Retargetable Paste action with label, tooltip, icon and a command definition ID equal to its ID;
 * registering with the window's part service lets the active part supply the paste handler.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;

public class PasteAction extends RetargetAction {

	public final static String PASTE_ACTION_ID = "com.fensalix.bfolders.paste";

	public PasteAction(IWorkbenchWindow window) {
		super(PASTE_ACTION_ID, "&Paste");
		setActionDefinitionId(PASTE_ACTION_ID);
		setToolTipText("Paste");
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/clipboard-paste_yk_16.png"));
		
		IPartService service = window.getPartService();
		service.addPartListener (this);
	}


}
