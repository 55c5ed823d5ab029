/*
 * Defines the Cut action as a retarget action that listens to the window's part changes, so it can
 * follow the cut handler of the active part.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;

public class CutAction extends RetargetAction {

	public static final String CUT_ID = "com.fensalix.bfolders.cut";

	public CutAction(IWorkbenchWindow window) {
		super(CUT_ID, "Cu&t");
		setActionDefinitionId(CUT_ID);
		setToolTipText("Cut Selection");
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/scissors-blue_yk_16.png"));
		window.getPartService().addPartListener(this);
	}
	
}
