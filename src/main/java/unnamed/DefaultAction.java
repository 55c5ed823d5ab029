/*
 * Creates a retargetable workbench action whose id is also its command id, and registers it as a
 * part listener so it follows the active part.
 */
package unnamed;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.LabelRetargetAction;

public class DefaultAction extends LabelRetargetAction {

	public static final String DEFAULT_ACTION_LABEL = "(Default action)";
	public static final String DEFAULT_ACTION_ID = "com.fensalix.bfolders.default";

	public DefaultAction(IWorkbenchWindow window) {
		super(DEFAULT_ACTION_ID, DEFAULT_ACTION_LABEL);

		setActionDefinitionId(DEFAULT_ACTION_ID);
		window.getPartService().addPartListener(this);
	}
}
