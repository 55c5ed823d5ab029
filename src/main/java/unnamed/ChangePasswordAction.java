/*
 * A JFace menu action labelled Change password, with C as its mnemonic, that asks the application
 * singleton to open the change-password dialog.
 */
package unnamed;

import org.eclipse.jface.action.Action;

public class ChangePasswordAction extends Action {

    /**
     * The constructor.
     */
	public ChangePasswordAction() {
		super("&Change password...");
	}

	/**
     * The action implementation.
     */
    public void run() {
        EclipseApplication.getInstance().openChangePasswordDialog();
    }

}
