/*
 * Action labelled Login Password, with its own icon, that asks the application to create a new
 * jla:Password item when run.
 */
package unnamed;

import com.fensalix.bfolders.eclipse.Activator;

import org.eclipse.jface.action.Action;

public class NewPasswordAction extends Action {

	public static final String NEW_PASSWORD_ID = "com.fensalix.bfolders.newPassword";
	

	public NewPasswordAction() {
		super("Login &Password");
		setId(NEW_PASSWORD_ID);
		// Binds the action to the command of the same id.
		setActionDefinitionId(NEW_PASSWORD_ID);
		setImageDescriptor(Activator.getImageDescriptor("icons/stock/Keywords_pi2b_16.png"));
	}
	
	public void run() {
		EclipseApplication.getInstance().createItem("jla:Password");
	}


	
}
