/*
 * Retargetable Copy action for a workbench window. It fixes the copy command id, label, tooltip
 * and icon, and the active part supplies the handler registered under that id.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;

public class CopyAction extends RetargetAction {

    public static final String COPY_ID="com.fensalix.bfolders.copy";
    
    public CopyAction(IWorkbenchWindow window) {
        super(CopyAction.COPY_ID,"&Copy");
        setActionDefinitionId(CopyAction.COPY_ID);
        setToolTipText("Copy Selection");
        setImageDescriptor(Activator.getImageDescriptor("icons/stock/document-copy_yk_16.png"));
        // Through part activation events the RetargetAction finds the active part's handler.
        window.getPartService().addPartListener(this);
    }   
    
}
