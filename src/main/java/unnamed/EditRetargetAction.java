/*
 * Workbench retarget action for the edit command. Listening to the window's part service lets it
 * follow the handler that the active part supplies.
 */
package unnamed;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;

public class EditRetargetAction extends RetargetAction {
   public static final String ACTION_ID = "com.fensalix.bfolders.edit";

   public EditRetargetAction(IWorkbenchWindow window) {
      super(ACTION_ID, "&Edit");

      setActionDefinitionId(ACTION_ID);
      setToolTipText("Edit");
      window.getPartService().addPartListener(this);
   }
}
