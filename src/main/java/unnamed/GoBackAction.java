/*
 * Defines a workbench Back action whose command id equals its action id, with normal and disabled
 * arrow icons. As a RetargetAction registered for part events, it follows the handler of the
 * active part.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;

public class GoBackAction extends RetargetAction {
	public static final String actionId = "com.fensalix.bfolders.actions.goBack";

	public GoBackAction(IWorkbenchWindow window) {
		super(actionId, "Back");

		setActionDefinitionId(actionId);

		setImageDescriptor(Activator.getImageDescriptor("icons/stock/ArrowLeft_c_32.png"));
		setDisabledImageDescriptor(Activator
				.getImageDescriptor("icons/stock/ArrowLeft_c_32d.png"));

		window.getPartService().addPartListener(this);
	}
}
