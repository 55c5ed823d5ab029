/*
 * JFace action that, when run, opens the online help page with SWT Program.launch.
 */
package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.program.Program;

/**
 * Action to open the online product help.
 *
 */
public class ProductHelpAction extends Action {

    /**
     * Used as this action's id in the constructor.
     */
    public static final String ID = "com.fensalix.bfolders.actions.productHelpAction";

    public ProductHelpAction() {
        super("B-Folders Online");
        setId(ID);
    }

    public void run() {
        Program.launch("http://help.example/product/3/");
    }

}
