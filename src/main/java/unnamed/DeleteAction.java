/*
 * Retargetable Delete action. The window's active part supplies the actual handler registered
 * under the delete id, and this class only fixes the label, tooltip, icon and command id.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;

public class DeleteAction extends RetargetAction {

   public static final String DELETE_ID = "com.fensalix.bfolders.delete";

   public DeleteAction(IWorkbenchWindow window) {
      super(DELETE_ID, "&Delete");
      setActionDefinitionId(DELETE_ID);
      setToolTipText("Delete Selection");
      setImageDescriptor(Activator.getImageDescriptor("icons/stock/cross_yk_16.png"));
      // Without this part listener the action would not pick up the active part's handler.
      window.getPartService().addPartListener(this);
   }

}
